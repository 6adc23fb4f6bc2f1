/*
 * Keeps one tip string for each bar tag in private preferences, with a timestamp stored under the
 * bare tag name. getTip must be called first for a tag, because it creates the tip entry, and
 * saveTip only overwrites tags whose entry already exists.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;

/**
 * 论坛吧提示信息持久化存储
 */
public class BarTipsPrefs {

    private static String prefFileName = "dratetia_mybarinfo";
    private static String keySuffix = "_lp";
    private static String tipsIndicator = "bar_tips_indicator";

    public static void saveTip(Context context, String barTag, String tip) {
        if (context == null) {
            return;
        }
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // Writes are skipped for any tag that getTip has not yet set up, so a tip cannot be saved
        // before it has been read once.
        if (prefs.contains(toTipKey(barTag))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(toTipKey(barTag), tip);
            editor.putLong(barTag, System.currentTimeMillis());
            editor.apply();
        }
    }

    public static String getTip(Context context, String barTag) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (prefs.contains(toTipKey(barTag))) {
            return prefs.getString(toTipKey(barTag), null);
        } else {
            // 初始化
            SharedPreferences.Editor editor = prefs.edit();
            // Seeds an empty tip and a timestamp 5000 ms ahead of now, so later calls return ""
            // rather than null until saveTip stores a real tip.
            editor.putString(toTipKey(barTag), "");
            editor.putLong(barTag, System.currentTimeMillis() + 1000 * 5);
            editor.apply();

            return null;
        }
    }

    private static String toTipKey(String barTag) {
        return barTag + keySuffix;
    }

    private static Context resolveContext(Context context) {
        return (context == null) ? AppContextHolder.getAppContext() : context;
    }
}
