package com.dratetia.libraries.clwelfare.data;

/**
 * The links of the shopping cart and the order list of the welfare shop (empty: no entry).
 */
public class CartInfoResponse extends BaseResponse<CartInfoResponse.CartInfo> {

    public static class CartInfo {
        private String cart;
        private String order;

        public String getCart() {
            return cart;
        }

        public String getOrder() {
            return order;
        }
    }
}
