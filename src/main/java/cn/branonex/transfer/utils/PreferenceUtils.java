/*
 * Thin static wrappers over the app's default SharedPreferences for reading and writing a long and
 * reading a string.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, value);
        // apply writes to disk asynchronously, but a following get in this process already sees
        // the new value.
        edit.apply();
    }

    public static long getLongPref(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, which DeviceUtils treats as "never updated".
        return sharedPreferences.getLong(key, 0);
    }

    public static String getStringPref(Context context, String key, String def) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, def);
    }
}
