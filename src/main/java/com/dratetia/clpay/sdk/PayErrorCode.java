/*
 * Numbered pay failures from 1001 to 1006; getCode gives the number, and the constant's name can
 * serve as the message.
 */
package com.dratetia.clpay.sdk;

/**
 * Failure codes passed to PayResultCallback.onPayFailed.
 */
public enum PayErrorCode {
    NOPAYPARAMS(1001),
    WECHATFAIL(1002),
    WECHATNOTINSTALLED(1003),
    UPMPFAIL(1004),
    ANDROIDPAYFAIL(1005),
    CHANNELUNAVAILABLE(1006);

    private final int code;

    PayErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
