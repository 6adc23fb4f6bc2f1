/*
 * Static defaults, a type of 0 and a null id until set, plus a shortcut to the CourierManager
 * singleton's service.
 */
package com.dratetia.support.clchelun;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierService;

public class MediaConfig {
    public static int defaultType = 0;

    public static String defaultId;

    /**
     * 获取快递 service
     */
    public static CourierService getCourierService() {
        return CourierManager.getInstance().getService();
    }
}
