package cn.branonex.transfer.model.carservice;

/**
 * Today's price of one oil grade in the user's province.
 */
public class CarServiceOilPriceModel {

    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
