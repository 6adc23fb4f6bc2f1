/*
 * A read-only Gson model of a created recharge order: its id, the fee as a string, a token, and a
 * nested payment block with the serial number and the allowed channels.
 */
package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A recharge order just created, with what its payment needs.
 */
public class OilOrder {

    private String id;
    @SerializedName("actual_fee")
    private String actualFee;
    @SerializedName("ac_token")
    private String acToken;
    private OilOrderPayment payment;

    public String getId() {
        return id;
    }

    public String getActualFee() {
        return actualFee;
    }

    public String getAcToken() {
        return acToken;
    }

    public OilOrderPayment getPayment() {
        return payment;
    }

    public static class OilOrderPayment {
        @SerializedName("serial_number")
        private String serialNumber;
        /**
         * This is null, not an empty list, when the answer has no channels key.
         */
        private List<String> channels;

        public String getSerialNumber() {
            return serialNumber;
        }

        public List<String> getChannels() {
            return channels;
        }
    }
}
