/*
 * Stores a URL string and reads an int environment value in dratetia_http_pre.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.transfer.app.CustomApplication;

public class HttpPrefs {

    private static String prefsName = "dratetia_http_pre";

    /**
     * Fallback for getEnv when envKey is unset; as an uninitialized static int it is 0 unless code
     * assigns it.
     */
    public static int defaultEnv;

    public static String getUrlKey = "http_pref_geturl";

    public static String envKey = "http_pref_env";

    public static void setGetUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(getUrlKey, url);
        editor.apply();
    }

    public static String getGetUrl(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(getUrlKey, "");
    }

    /**
     * Unlike the URL methods, which do nothing or return "" on a null context, this one falls back
     * to the application context.
     */
    public static int getEnv(Context context) {
        if (context == null) {
            context = CustomApplication.getAppContext();
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(envKey, defaultEnv);
    }
}
