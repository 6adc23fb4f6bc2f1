/*
 * Stores assorted community UI state in one private preferences file: the position saved on exit,
 * the user's order string and a manager tip timestamp, plus generic string and long readers over
 * the same file. Each method resolves a null context to the application context before it opens
 * the file. The setters that return boolean use commit, which writes synchronously and reports
 * success, while setMyChelunhuiOrder uses apply and returns nothing.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;

public class CommonStatusPrefs {

    private static String prefFileName = "dratetia_common_status";

    public static boolean setChelunhuiPositionOnExit(Context context, int position) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("chelunhui_current_position_on_exit_v295", position);
        // commit blocks until the value is written and returns false if the write fails, so
        // callers can check the result.
        return editor.commit();
    }


    public static int getChelunhuiPositionOnExit(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // -1 is returned when no position has been saved, which lets callers tell that case apart
        // from position 0.
        return prefs.getInt("chelunhui_current_position_on_exit_v295", -1);
    }


    public static String getMyChelunhuiOrder(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // An empty string, not null, comes back when no order has been stored.
        return prefs.getString("my_chelunhui_order", "");
    }

    public static void setMyChelunhuiOrder(Context context, String order) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("my_chelunhui_order", order);
        edit.apply();
    }


    /**
     * Reads any string key from this same file and returns null if the key is absent. getLongValue
     * below works the same way, with 0 as its default.
     */
    public static String getStringValue(Context context, String key) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static long getLongValue(Context context, String key) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return prefs.getLong(key, 0L);
    }

    private static Context resolveContext(Context context) {
        return (context == null) ? AppContextHolder.getAppContext() : context;
    }

    public static boolean setManagerAwakeTips(Context context, long timestamp) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("manager_awake_tips", timestamp);
        return editor.commit();
    }

    public static long getManagerAwakeTips(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return prefs.getLong("manager_awake_tips", 0);
    }
}
