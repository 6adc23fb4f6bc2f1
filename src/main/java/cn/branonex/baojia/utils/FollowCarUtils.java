package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The series the user followed last (shown once as a tip on the new-car home) and whether the
 * followed cars changed since the home last loaded its price cuts.
 */
public final class FollowCarUtils {

    private static final String PREFS = "bj_follow_car";
    private static final String KEY_SERIES_ID = "last_series_id";
    private static final String KEY_SERIES_NAME = "last_series_name";
    private static final String KEY_CHANGED = "changed";

    private FollowCarUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True once after the followed cars changed. */
    public static boolean needRefresh(Context context) {
        boolean changed = prefs(context).getBoolean(KEY_CHANGED, false);
        if (changed) {
            prefs(context).edit().putBoolean(KEY_CHANGED, false).apply();
        }
        return changed;
    }

    public static String getLastSeriesId(Context context) {
        return prefs(context).getString(KEY_SERIES_ID, null);
    }

    public static String getLastSeriesName(Context context) {
        return prefs(context).getString(KEY_SERIES_NAME, null);
    }

    public static void clearLastFollow(Context context) {
        prefs(context).edit().remove(KEY_SERIES_ID).remove(KEY_SERIES_NAME).apply();
    }
}
