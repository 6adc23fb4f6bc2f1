package com.dratetia.clpay.model;

import com.dratetia.clpay.sdk.PayType;

/**
 * One row of the channel list: its type, icon and title.
 */
public class PayChannel {
    public PayType payType;
    public int iconRes;
    public String title;

    public PayChannel(PayType payType, int iconRes, String title) {
        this.payType = payType;
        this.iconRes = iconRes;
        this.title = title;
    }
}
