package com.dratetia.clpay.sdk;

/**
 * The kinds of pay channel a channel row shows (its icon and discount text).
 */
public enum PayType {
    ALIPAY, WECHAT, BAIDU, YWT, UNION
}
