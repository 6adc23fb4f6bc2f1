package com.cmic.sso.sdk.utils;

import android.content.Context;

/** Stand-in of the operator sign-in SDK: its own preferences ("ssoconfigs"). */
public final class PreferenceUtils {

    private static final String PREFS = "ssoconfigs";

    private PreferenceUtils() {
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
