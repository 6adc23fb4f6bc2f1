package cn.branonex.transfer.model.carservice;

/**
 * The price of an order as the discount view computes it: total, chosen coupon, extra fees and
 * what is left to pay.
 */
public class PreferentialSummary {

    private double totalMoney;
    private double extraMoney;
    private double actualMoney;
    private Coupon coupon;
    private Coupon nullCoupon;

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getExtraMoney() {
        return extraMoney;
    }

    public void setExtraMoney(double extraMoney) {
        this.extraMoney = extraMoney;
    }

    public double getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(double actualMoney) {
        this.actualMoney = actualMoney;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getNullCoupon() {
        return nullCoupon;
    }

    public void setNullCoupon(Coupon nullCoupon) {
        this.nullCoupon = nullCoupon;
    }
}
