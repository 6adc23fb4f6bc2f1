/*
 * Answers two questions from any context. The first is whether the activity behind it is still
 * usable, found by unwrapping ContextWrappers until an Activity appears. The second is whether a
 * connected network exists, and whether it is Wi-Fi, read from the connectivity service's active
 * network.
 */
package com.dratetia.support.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Whether a screen is still alive and what network the device is on.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** The activity behind the context is neither finishing nor destroyed. */
    public static boolean isActive(Context context) {
        // Peels off wrappers such as theme wrappers; a chain that ends in a non-Activity context,
        // or a null context, ends up false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * Null stands for no network when there is no context, no connectivity service, or the caller
     * lacks the network-state permission.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkUnavailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A known but unconnected network also counts as unavailable.
        return info == null || !info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
