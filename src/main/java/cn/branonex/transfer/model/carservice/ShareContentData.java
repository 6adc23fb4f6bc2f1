/*
 * A plain holder of an after-payment offer, filled from JSON. No value is set or checked in code,
 * so each of the three parts, and each field inside them, may be null, zero or false when the
 * server leaves it out.
 */
package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What an order offers after payment: share content that earns coupons (with the coupon group to
 * pick from), or a coupon activity to open.
 */
public class ShareContentData {

    /**
     * Bound to the snake_case key share_content. The other fields use their own names as keys, so
     * renaming one of them breaks the binding.
     */
    @SerializedName("share_content")
    private ShareContent shareContent;
    /**
     * Public and without a getter, so callers read it directly. The Activity class exposes its
     * fields the same way.
     */
    public Activity activity;
    private VoucherGroup coupon;

    public ShareContent getShareContent() {
        return shareContent;
    }

    public VoucherGroup getCoupon() {
        return coupon;
    }

    public static class ShareContent {
        /**
         * The field names are the JSON keys themselves, which is why they keep underscores.
         */
        private String img_src;
        private String title;
        private String subtitle;
        private String share_link;

        public String getImg_src() {
            return img_src;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getShare_link() {
            return share_link;
        }
    }

    public static class Activity {
        public String title;
        public String subtitle;
        public String img;
        public String link;
    }

    public static class VoucherGroup {
        /**
         * Read through isHastoken and false when the key is absent.
         */
        private boolean hastoken;
        private List<Voucher> list;

        public boolean isHastoken() {
            return hastoken;
        }

        /**
         * Returns the stored list itself, so changes made by a caller show in this object. It may
         * be null.
         */
        public List<Voucher> getList() {
            return list;
        }

        public static class Voucher {
            private String name;
            /**
             * The price stays the string the server sent; nothing here parses it as a number.
             */
            @SerializedName("origin_price")
            private String originPrice;
            /** 1: may be taken, 0: none left. */
            private int status;
            /** Expiry, in seconds. */
            private long expired;
            @SerializedName("gift_code")
            private String giftCode;

            public String getName() {
                return name;
            }

            public String getOriginPrice() {
                return originPrice;
            }

            public int getStatus() {
                return status;
            }

            public long getExpired() {
                return expired;
            }

            public String getGiftCode() {
                return giftCode;
            }
        }
    }
}
