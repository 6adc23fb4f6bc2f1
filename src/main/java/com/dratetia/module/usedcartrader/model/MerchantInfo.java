/*
 * Holds one merchant as read from the server's JSON: Gson fills the fields by their names, except
 * openTime, which it reads from open_time. The setters let code change the values after parsing.
 */
package com.dratetia.module.usedcartrader.model;

import com.google.gson.annotations.SerializedName;

/**
 * A merchant (dealer) selling used cars: who it is, where it is and how to reach it.
 */
public class MerchantInfo {

    private String id;
    private String name;
    private String logo;
    private String phone;
    private String province;
    private String city;
    private String address;
    /**
     * Latitude and longitude are kept as text, so any map or distance use has to parse them and
     * cope with a null or malformed value.
     */
    private String latitude;
    private String longitude;
    /**
     * Without this mapping Gson would look for a JSON key named openTime and leave the field null.
     */
    @SerializedName("open_time")
    private String openTime;
    private String desc;
    /** The merchant's shop page. */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    /**
     * url has a getter but no setter here, so it only gets a value from parsing.
     */
    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
