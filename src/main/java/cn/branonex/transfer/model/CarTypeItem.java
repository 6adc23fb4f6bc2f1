package cn.branonex.transfer.model;

/**
 * One hit of TradeInCar/searchBrandAndSeries: a brand or a series that matches the typed name.
 */
public class CarTypeItem {

    public String id;
    public String name;
    public String type;
}
