package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * Where a series page was opened from: the brand, price range, country, car level, ranking time
 * and series the list showed. Handed to the series page in its intent.
 */
public class CarBrandInfo implements Serializable {
    private String brand;
    private String price;
    private String country;
    private String subsec_name;
    private String rank_time;
    private String ser_id;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSubsec_name() {
        return subsec_name;
    }

    public void setSubsec_name(String subsec_name) {
        this.subsec_name = subsec_name;
    }

    public String getRank_time() {
        return rank_time;
    }

    public void setRank_time(String rank_time) {
        this.rank_time = rank_time;
    }

    public String getSer_id() {
        return ser_id;
    }

    public void setSer_id(String ser_id) {
        this.ser_id = ser_id;
    }
}
