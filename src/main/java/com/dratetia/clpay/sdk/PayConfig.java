package com.dratetia.clpay.sdk;

/**
 * Settings of the pay module: debug selects the test mode of the UnionPay plugin, the WeChat app id
 * is the one WeChat returns to WXPayEntryActivity with.
 */
public class PayConfig {

    public static boolean debug = false;

    private static String wechatAppId;

    public static void setWechatAppId(String appId) {
        wechatAppId = appId;
    }

    public static String getWechatAppId() {
        return wechatAppId;
    }
}
