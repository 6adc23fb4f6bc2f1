/*
 * Holds a car's market attributes as strings only: prices, origin, level, model year, sale status
 * and a right_type value, and can be passed with Java serialization. The private fields use
 * getters and setters. country_name and the series-page fields are public with no accessors, so
 * callers read and write them directly.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

public class MarketAttributeModel implements Serializable{
    /**
     * Every price here stays text; nothing in this class parses or compares them, so the min and
     * max prices are not checked against each other.
     */
    private String dealer_price ;// 经销商参考价
    private String country;// 产地
    /**
     * Public, and separate from the private country field above; neither is derived from the other
     * here.
     */
    public String country_name;
    /** Series page only: fuel use, owners' purchase price, local price cut, subsidy and the page of owners' prices. */
    public String oil_consume;
    public String buy_car_price;
    public String price_reduction;
    public String subsidy;
    public String buy_car_detail_url;
    private String car_level_name; // 车辆级别
    private String official_refer_price;// 官方参考价
    private String dealer_price_max;// 经销商参考价最高价
    private String dealer_price_min;// 经销商参考价最低价
    private String year	;// 所属年款
    /**
     * sale_status and right_type are raw strings, and this class gives their values no meaning.
     */
    private String sale_status;// 在售状态
    private String average_price;// 参考价均价
    private String right_type;// 权限

    public String getCar_level_name() {
        return car_level_name;
    }

    public void setCar_level_name(String car_level_name) {
        this.car_level_name = car_level_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDealer_price() {
        return dealer_price;
    }

    public void setDealer_price(String dealer_price) {
        this.dealer_price = dealer_price;
    }

    public String getOfficial_refer_price() {
        return official_refer_price;
    }

    public void setOfficial_refer_price(String official_refer_price) {
        this.official_refer_price = official_refer_price;
    }


    public String getSale_status() {
        return sale_status;
    }

    public void setSale_status(String sale_status) {
        this.sale_status = sale_status;
    }

    /**
     * year is a string, so any year comparison on this value is textual unless it is parsed first.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }


    public String getDealer_price_max() {
        return dealer_price_max;
    }

    public void setDealer_price_max(String dealer_price_max) {
        this.dealer_price_max = dealer_price_max;
    }

    public String getDealer_price_min() {
        return dealer_price_min;
    }

    public void setDealer_price_min(String dealer_price_min) {
        this.dealer_price_min = dealer_price_min;
    }

    public String getAverage_price() {
        return average_price;
    }

    public void setAverage_price(String average_price) {
        this.average_price = average_price;
    }

    public String getRight_type() {
        return right_type;
    }

    public void setRight_type(String right_type) {
        this.right_type = right_type;
    }
}
