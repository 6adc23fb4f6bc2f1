package com.dratetia.support.common.utils;

import android.content.Context;

/**
 * Feature switches kept in the app's preferences, on when set to true under their key.
 */
public final class ConfigUtils {

    private static final String PREFS = "support_config";

    private ConfigUtils() {
    }

    public static boolean isEnabled(Context context, String key) {
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
