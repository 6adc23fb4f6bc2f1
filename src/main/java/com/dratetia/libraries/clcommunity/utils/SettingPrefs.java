/*
 * Reads and writes display settings in a private shared-preferences file. When a caller passes a
 * null context, it falls back to the application context held by CommunityState.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState;

public class SettingPrefs {

    private static String prefsName = "setting_config_prefs";

    private static Context resolveContext(Context context) {
        if (context == null) {
            return CommunityState.AppContextHolder.getAppContext();
        } else {
            return context;
        }
    }

    /**
     * 获取帖子排序方式
     */
    public static int getTopicSortType(Context context) {
        SharedPreferences pref = resolveContext(context).getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return pref.getInt("topic_sort_type", 0);
    }

    /**
     * 设置帖子排序方式
     */
    public static void setTopicSortType(Context context, int type) {
        SharedPreferences pref = resolveContext(context).getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // apply makes the value visible to readers in this process at once and writes it to disk
        // asynchronously.
        pref.edit().putInt("topic_sort_type", type).apply();
    }

    public static boolean isShowImages(Context context) {
        SharedPreferences pref = resolveContext(context).getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // This key is only read here, and the result is false until something stores it.
        return pref.getBoolean("setting_config_has_img", false);
    }
}
