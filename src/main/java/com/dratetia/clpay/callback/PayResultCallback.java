package com.dratetia.clpay.callback;

import com.dratetia.clpay.sdk.PayChannel;

/**
 * What a payment started with PayLauncher ends in.
 */
public interface PayResultCallback {

    void onPaySuccess();

    void onPayCancelled();

    void onPayUnknown();

    void onPayFailed(int code, String message);

    void onChannelSelected(PayChannel channel);
}
