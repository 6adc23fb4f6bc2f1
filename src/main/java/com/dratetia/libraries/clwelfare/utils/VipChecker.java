/*
 * Reports VIP status by delegating to the registered AppCourierClient, and answers false whenever
 * CourierManager has no such client registered.
 */
package com.dratetia.libraries.clwelfare.utils;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * VIP 会员状态判断
 */
public class VipChecker {

    public static boolean isVip() {
        AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (courierClient != null) {
            return courierClient.isVip();
        }
        return false;
    }
}
