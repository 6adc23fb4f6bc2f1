/*
 * A Gson model of a payment for the pay SDK, mapping pay_money, ac_token and pay_info. Unlike the
 * payment block in OilOrder, every part can also be set in code, so a PaymentInfo can be assembled
 * by hand.
 */
package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the pay SDK needs for one payment: the amount, the pay server's serial number and the
 * channels allowed.
 */
public class PaymentInfo {

    @SerializedName("pay_money")
    private String payMoney;
    @SerializedName("ac_token")
    private String acToken;
    @SerializedName("pay_info")
    private PayInfo payInfo;

    /**
     * The amount stays a string as sent, so it must be parsed before any arithmetic.
     */
    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setAcToken(String acToken) {
        this.acToken = acToken;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * The nested pay_info object holds the pay server's serial number and the names of the
     * channels allowed for this payment.
     */
    public static class PayInfo {
        @SerializedName("serial_number")
        private String serialNumber;
        private List<String> channels;

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public List<String> getChannels() {
            return channels;
        }

        public void setChannels(List<String> channels) {
            this.channels = channels;
        }
    }
}
