package com.dratetia.libraries.clwelfare.utils;

import com.dratetia.support.courier.CourierManager;

/**
 * Reads the key (the product name) and secret (the package name) from CourierManager's app info on
 * every call.
 */
public class CourierInfo {
    public static String getAppKey() {
        return CourierManager.getInstance().getAppInfo().getProductName();
    }

    public static String getAppSecret() {
        return CourierManager.getInstance().getAppInfo().getPackageName();
    }
}
