package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to taking a gift pack: result 1 taken, 2 not found, 3 already taken, 4 expired; the
 * coupon taken.
 */
public class VoucherResultData {

    private int result;
    private Coupon coupon;

    public int getResult() {
        return result;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public static class Coupon {
        private String name;
        @SerializedName("origin_price")
        private String originPrice;

        public String getName() {
            return name;
        }

        public String getOriginPrice() {
            return originPrice;
        }
    }
}
