/*
 * Keeps login flags and numbers in the private login_common_status preferences file, which every
 * method opens by name, so keys passed to putLong share a file with the pre-phone-login flag.
 * Writes use apply, which commits to disk in the background.
 */
package com.dratetia.libraries.login.util.prefs;

import android.content.Context;

public class LoginPrefs {
    private static final String KEY_PRE_PHONE_LOGIN = "login_pref_pre_phone";

    public static void setPrePhoneLogin(Context context, boolean preLogin) {
        context.getSharedPreferences("login_common_status", Context.MODE_PRIVATE).edit().putBoolean(KEY_PRE_PHONE_LOGIN, preLogin).apply();
    }

    public static boolean isPrePhoneLogin(Context context) {
        // Reads false until a value has been stored.
        return context.getSharedPreferences("login_common_status", Context.MODE_PRIVATE).getBoolean(KEY_PRE_PHONE_LOGIN, false);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences("login_common_status", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences("login_common_status", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
