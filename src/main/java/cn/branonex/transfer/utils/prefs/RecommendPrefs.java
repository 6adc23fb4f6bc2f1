/*
 * Records when a recommendation was last shown and allows it again once that moment is no longer
 * today, as judged by DateUtils.isToday.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.transfer.ui.tab_user.util.DateUtils;

public class RecommendPrefs {
    private static String prefsName = "common_pref_data";

    public static String showRecommendKey = "PREF_SHOW_RECOMMEND";

    public static void markRecommendShown(Context context) {
        // Wall-clock milliseconds, so a change to the device clock shifts the daily check.
        long time = System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(showRecommendKey, time);
        editor.apply();
    }

    public static boolean shouldShowRecommend(Context context) {
        // With nothing stored the time read is 0L, the epoch start.
        long latestShowTime = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(showRecommendKey, 0L);
        return !DateUtils.isToday(latestShowTime);
    }
}
