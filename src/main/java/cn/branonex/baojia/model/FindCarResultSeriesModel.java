package cn.branonex.baojia.model;

/**
 * One series found by the find-car conditions: id, name, dealer price, picture and how many of its
 * car types match.
 */
public class FindCarResultSeriesModel {
    private String serialid;
    private String showname;
    private String dealerprice;
    private String imageurl;
    private int carnum;

    public String getSerialid() {
        return serialid;
    }

    public String getShowname() {
        return showname;
    }

    public String getDealerprice() {
        return dealerprice;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getCarnum() {
        return carnum;
    }
}
