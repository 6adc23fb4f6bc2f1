/*
 * Reads and writes small tip and badge states (flags, badge times and an update time), keyed by
 * name. Most methods accept a null Context by falling back to the application context from
 * CommunityState.AppContextHolder. getTipFlag and setTipFlag instead return false for null, and
 * setForumActUpdateTime uses its Context directly. Writes use apply, which saves in the
 * background, except setTipFlag, which uses commit and returns whether the write succeeded.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState;

/**
 * Every value here lives in the private "dratetia_tips" preferences file.
 */
public class TipsPreferences {

    public static void saveBadgeTime(Context context, String key, long saveTime) {
        SharedPreferences sp = getContextOrDefault(context).getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Each badge key is stored under the prefix "tip_main_tool_bage_show_", which getBadgeTime
        // reads back.
        e.putLong("tip_main_tool_bage_show_" + key, saveTime);
        e.apply();
    }

    /**
     * A key that was never saved reads as -1.
     */
    public static long getBadgeTime(Context context, String key) {
        return getContextOrDefault(context).getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE)
                .getLong("tip_main_tool_bage_show_" + key, -1);
    }

    private static Context getContextOrDefault(Context context) {
        if (context == null) {
            return CommunityState.AppContextHolder.getAppContext();
        }
        return context;
    }

    public static boolean getTipFlag(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = getContextOrDefault(context).getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE);
        // An unset flag reads as true, so a tip shows until setTipFlag stores false.
        return sp.getBoolean(key, true);
    }
	
	 public static boolean setTipFlag(Context context, String key, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = getContextOrDefault(context).getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, value);
        return e.commit();
    }

    /**
     * 是否显示我的论坛提示
     */
    public static boolean isMyForumTip(Context context) {
        // This defaults to true until clearMyForumTip writes false.
        return getContextOrDefault(context).getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE).getBoolean("tip_pref_my_forum", true);
    }

    /**
     * 清除我的论坛提示
     */
    public static void clearMyForumTip(Context context) {
        SharedPreferences sp = getContextOrDefault(context).getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("tip_pref_my_forum", false);
        e.apply();
    }

    /**
     * 论坛活动更新时间
     */
    public static long getForumActUpdateTime(Context context) {
        // This returns 0 until setForumActUpdateTime has stored a value.
        return getContextOrDefault(context).getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE).getLong("tip_pref_forum_act_update", 0);
    }

    public static void setForumActUpdateTime(Context context, long updateTime) {
        // The context must be non-null here, since it is used without the fallback.
        SharedPreferences sp = context.getSharedPreferences("dratetia_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putLong("tip_pref_forum_act_update", updateTime);
        e.apply();
    }

}
