/*
 * Reads and writes values in the app's default SharedPreferences. putLong uses apply, which
 * updates the in-memory value at once and writes to disk later. getLong returns 0 for a missing
 * key.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key,value).apply();
    }

    public static long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key,0);
    }

    public static String getString(Context context,String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key,defaultValue);
    }
}
