package com.dratetia.clpay.sdk;

import com.dratetia.clpay.callback.PayResultCallback;
import com.dratetia.clpay.utils.PayLogger;

/**
 * Hands a channel's result to the callback of the payment in progress (the one PayLauncher last
 * launched); the callback is dropped once it has a result.
 */
public class PayReporter {

    public void onSuccess(PayChannel channel) {
        PayResultCallback callback = PayLauncher.takeCallback();
        PayLogger.log(channel + " success");
        if (callback != null) {
            callback.onPaySuccess();
        }
    }

    public void onFail(PayChannel channel, int code, String message) {
        PayResultCallback callback = PayLauncher.takeCallback();
        PayLogger.log(channel + " fail " + code + " " + message);
        if (callback != null) {
            callback.onPayFailed(code, message);
        }
    }

    public void onCancel(PayChannel channel) {
        PayResultCallback callback = PayLauncher.takeCallback();
        PayLogger.log(channel + " cancel");
        if (callback != null) {
            callback.onPayCancelled();
        }
    }
}
