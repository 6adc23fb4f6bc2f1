package cn.branonex.transfer.model.carservice;

/**
 * What the server knows of a card number: its provider type (the id of a recharge menu entry) and
 * the holder's name.
 */
public class OilCardInfo {

    private Integer type;
    private String name;

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
