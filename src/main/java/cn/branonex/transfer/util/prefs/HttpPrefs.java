/*
 * Holds HTTP-related settings in the "dratetia_http_pre" file: a stored URL string and an
 * environment int. Reads and writes of the URL are skipped for a null context, while getEnv falls
 * back to the application context.
 */
package cn.branonex.transfer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.transfer.app.CustomApplication;

public class HttpPrefs {

    /**
     * 偏好设置储存名
     */
    private static String PREFS_NAME = "dratetia_http_pre";


    public static String KEY_GET_URL = "http_pref_geturl";


    /**
     * 网络环境
     */
    public static String KEY_ENV = "http_pref_env";

    /**
     * This is the fallback getEnv returns when KEY_ENV was never stored. It is public and mutable,
     * so changing it changes that fallback.
     */
    public static int defaultEnv = 0;

    /**
     * A null context drops the write silently; apply saves in the background.
     */
    public static void setGetUrl(Context context, String geturl) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_GET_URL, geturl);
            editor.apply();
        }
    }

    /**
     * Returns "" both for a null context and when no URL has been stored.
     */
    public static String getGetUrl(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String geturl = mSharedPreferences.getString(KEY_GET_URL, "");
        return geturl;
    }

    /**
     * Unlike getGetUrl, a null context falls back to the application context, so this never
     * short-circuits.
     */
    public static int getEnv(Context context) {
        if (context == null) {
            context = CustomApplication.getAppContext();
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        int env = mSharedPreferences.getInt(KEY_ENV, defaultEnv);
        return env;
    }
}
