/*
 * Opens a URL with an empty title through the registered app courier client, and does nothing if
 * no client is registered.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class UrlOpenUtils {

    public static void openUrl(Context ctx, String url) {
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (client != null) {
            client.openUrl(ctx, url, "");
        }
    }
}
