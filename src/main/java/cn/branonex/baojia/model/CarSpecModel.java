/*
 * Holds one car specification that can be passed through Java serialization, with a nested
 * MarketAttributeModel and SerialInfo. Power and displacement values arrive as strings:
 * getMax_power, getExhaust and getPeak_power parse them through toFloat, while the matching _str
 * getters return the raw text. The series ID and logo fall back to the nested serial when their
 * own fields are empty. Two local_ boolean flags travel with the data and start false.
 */
package cn.branonex.baojia.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CarSpecModel implements Serializable {

    private String car_id;
    private String car_name;
    private String trans_type;
    private String peak_power_str;// 峰值功率
    private String max_power_str;//最大功率
    private String max_power;// 最大功率
    private String gear_num;// 挡位个数
    private String exhaust;// 排量
    private String exhaust_str;// 排量
    private String add_press_type;
    private String horse_power;//马力
    private String peak_power; // 峰值功率
    private String inhale_type;//进气形式
    private String link;
    private int species;
    private MarketAttributeModel market_attribute;//车款市场属性
    private String seriesId;
    private String seriesLogo;
    private String seriesName;

    private String jtexts;

    private String link_from;

    /**
     * Both flags default to false and, as non-transient fields, are serialized along with the rest
     * of the model.
     */
    private boolean local_compare_select;
    private boolean local_delete_select;

    /**
     * Fallback source for getSeriesId and getSeriesLogo; Java serialization of this object also
     * needs SerialInfo to be serializable whenever this field is non-null.
     */
    private SerialInfo serial;
    private String seat_nums; //座位数

    public String getLink_from() {
        return link_from;
    }

    public void setLink_from(String link_from) {
        this.link_from = link_from;
    }

    public String getJtexts() {
        return jtexts;
    }

    public void setJtexts(String jtexts) {
        this.jtexts = jtexts;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }

    public String getGear_num() {
        return gear_num;
    }

    public void setGear_num(String gear_num) {
        this.gear_num = gear_num;
    }

    /**
     * Parses the stored string on every call, so "150.5" gives 150.5f and null or "--" gives 0; a
     * 0 result cannot tell a missing value from a real zero.
     */
    public float getMax_power() {
        return toFloat(max_power);
    }

    public void setMax_power(String max_power) {
        this.max_power = max_power;
    }

    public String getMax_power_str() {
        return max_power_str;
    }

    public void setMax_power_str(String max_power_str) {
        this.max_power_str = max_power_str;
    }

    /**
     * Same parsing as getMax_power: "1.5" gives 1.5f, and anything unparsable gives 0.
     */
    public float getExhaust() {
        return toFloat(exhaust);
    }

    public void setExhaust(String exhaust) {
        this.exhaust = exhaust;
    }

    public String getExhaust_str() {
        return exhaust_str;
    }

    public void setExhaust_str(String exhaust_str) {
        this.exhaust_str = exhaust_str;
    }

    public String getHorse_power() {
        return horse_power;
    }

    public void setHorse_power(String horse_power) {
        this.horse_power = horse_power;
    }

    public String getInhale_type() {
        return inhale_type;
    }

    public void setInhale_type(String inhale_type) {
        this.inhale_type = inhale_type;
    }

    public float getPeak_power() {
        return toFloat(peak_power);
    }

    public void setPeak_power(String peak_power) {
        this.peak_power = peak_power;
    }

    public String getPeak_power_str() {
        return peak_power_str;
    }

    public void setPeak_power_str(String peak_power_str) {
        this.peak_power_str = peak_power_str;
    }


    public String getAdd_press_type() {
        return add_press_type;
    }

    public void setAdd_press_type(String add_press_type) {
        this.add_press_type = add_press_type;
    }

    public int getSpecies() {
        return species;
    }

    public void setSpecies(int species) {
        this.species = species;
    }

    public MarketAttributeModel getMarket_attribute() {
        return market_attribute;
    }

    public void setMarket_attribute(MarketAttributeModel market_attribute) {
        this.market_attribute = market_attribute;
    }

    /**
     * Fills seriesId from serial only when seriesId is null or empty and serial has a non-empty
     * ID, and stores it there, so later calls keep that value even if serial is replaced;
     * setSeriesId can still overwrite it.
     */
    public String getSeriesId() {
        if (TextUtils.isEmpty(seriesId) && null != serial && !TextUtils.isEmpty(serial.getSerialID())) {
            seriesId = serial.getSerialID();
        }
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }


    /**
     * Unlike getSeriesId, this fallback is not stored: each call with an empty seriesLogo and a
     * non-null serial returns serial.getPicture(), which may itself be empty.
     */
    public String getSeriesLogo() {

        if (TextUtils.isEmpty(seriesLogo) && serial != null) {
            return serial.getPicture();
        }
        return seriesLogo;
    }

    public void setSeriesLogo(String seriesLogo) {
        this.seriesLogo = seriesLogo;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public boolean isLocal_compare_select() {
        return local_compare_select;
    }

    public void setLocal_compare_select(boolean local_compare_select) {
        this.local_compare_select = local_compare_select;
    }

    public boolean isLocal_delete_select() {
        return local_delete_select;
    }

    public void setLocal_delete_select(boolean local_delete_select) {
        this.local_delete_select = local_delete_select;
    }

    public SerialInfo getSerial() {
        return serial;
    }

    public void setSerial(SerialInfo serial) {
        this.serial = serial;
    }

    public String getSeat_nums() {
        return seat_nums;
    }

    public void setSeat_nums(String seat_nums) {
        this.seat_nums = seat_nums;
    }

    // 解析失败时返回0
    private float toFloat(String value) {
        // Float.parseFloat throws NullPointerException on null and NumberFormatException on other
        // bad text, and both are caught here; it accepts surrounding spaces and also "NaN" or
        // "Infinity", which pass through rather than becoming 0.
        float p = 0;
        try {
            p = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return p;
    }
}
