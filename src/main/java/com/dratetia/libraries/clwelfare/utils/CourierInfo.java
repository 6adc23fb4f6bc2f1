package com.dratetia.libraries.clwelfare.utils;

import com.dratetia.support.courier.CourierManager;

/**
 * Reads the key and secret from CourierManager's app info on every call.
 */
public class CourierInfo {
    public static String getAppKey() {
        return CourierManager.getInstance().getAppInfo().getAppKey();
    }

    public static String getAppSecret() {
        return CourierManager.getInstance().getAppInfo().getAppSecret();
    }
}
