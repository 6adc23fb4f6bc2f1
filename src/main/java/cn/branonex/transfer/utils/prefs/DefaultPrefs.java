/*
 * Reads and writes int and string values in the application's default preference file,
 * substituting the application context when the caller passes null.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.branonex.transfer.app.CustomApplication;

public class DefaultPrefs {

    public static boolean putDefaultInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextOrApp(context)).edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns false if the disk write fails, unlike apply.
        return editor.commit();
    }

    public static String getDefaultString(Context context, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(contextOrApp(context)).getString(key, value);
    }

    public static int getDefaultInt(Context context, String key, int value) {
        // Throws ClassCastException if the key holds a non-int value; returns value when the key
        // is absent.
        return PreferenceManager.getDefaultSharedPreferences(contextOrApp(context)).getInt(key, value);
    }

    private static Context contextOrApp(Context context) {
        return context == null ? CustomApplication.getAppContext() : context;
    }

}
