package com.dratetia.clpay.sdk;

/**
 * The pay channels the pay screens report results for.
 */
public enum PayChannel {
    WECHAT, ALIPAY, YWT, WALLET, UNION, ANDROIDPAY
}
