package com.dratetia.clpay.sdk;

import android.app.Activity;

import com.dratetia.clpay.callback.PayResultCallback;

/**
 * Collects one payment: the amount, the pay server's serial number, the channels the server allows,
 * the wallet balance to combine and the callback.
 */
public class PayRequestBuilder {

    final Activity activity;
    final String payMoney;
    final String serialNumber;
    String[] channels = new String[0];
    String balance;
    PayResultCallback callback;

    PayRequestBuilder(Activity activity, String payMoney, String serialNumber) {
        this.activity = activity;
        this.payMoney = payMoney;
        this.serialNumber = serialNumber;
    }

    public PayRequestBuilder channels(String... channels) {
        this.channels = channels != null ? channels : new String[0];
        return this;
    }

    public PayRequestBuilder balance(String balance) {
        this.balance = balance;
        return this;
    }

    public PayRequestBuilder callback(PayResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public PayLauncher build() {
        return new PayLauncher(this);
    }
}
