package cn.branonex.transfer.model;

/**
 * One hit of TradeInCar/searchBrandAndSeries: a brand or a series that matches the typed name.
 */
public class CarTypeItem {

    public String id;
    public String name;
    public String type;
    /** When the item was last picked, in seconds (search history). */
    public long time;

    public CarTypeItem() {
    }

    public CarTypeItem(String name, String type, long time) {
        this.name = name;
        this.type = type;
        this.time = time;
    }

    public String getName() {
        return name;
    }
}
