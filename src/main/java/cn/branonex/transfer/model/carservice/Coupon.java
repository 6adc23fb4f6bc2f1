/*
 * A Gson model of one coupon, where the SerializedName annotations map the server's snake_case
 * keys onto camelCase fields.
 */
package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

/**
 * A coupon the user may use on an order; an entry without welfare id stands for "no coupon".
 */
public class Coupon {

    @SerializedName("welfare_id")
    private String welfareId;
    @SerializedName("coupon_code")
    private String couponCode;
    private String name;
    private double money;
    /**
     * The boxed Integer and Long fields stay null when their key is absent, so callers must tell a
     * missing limit or time apart from zero.
     */
    @SerializedName("min_order_amount")
    private Integer minOrderAmount;
    @SerializedName("from_time")
    private Long fromTime;
    @SerializedName("end_time")
    private Long endTime;
    private String disabled;
    /**
     * This is a primitive int, so a missing is_vip reads as 0.
     */
    @SerializedName("is_vip")
    private int isVip;

    public String getWelfareId() {
        return welfareId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Name and money are the only fields with setters, so code can fill in or adjust an entry
     * locally.
     */
    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Integer getMinOrderAmount() {
        return minOrderAmount;
    }

    public Long getFromTime() {
        return fromTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getDisabled() {
        return disabled;
    }

    public int getIsVip() {
        return isVip;
    }
}
