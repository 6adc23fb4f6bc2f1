/*
 * One car in a list: ids, names, max and min prices as Strings, an image and a link.
 */
package cn.branonex.baojia.model;

public class CarSummary {
    public String carID;
    public String carName;
    public String maxPrice;
    public String minPrice;
    public String serialID;
    public String serialName;
    public String carImage;
    public String link;
}
