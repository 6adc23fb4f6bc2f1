package cn.branonex.analytics;

import android.content.Context;

/**
 * When the stores last deleted their expired rows, kept in the analytics preferences.
 */
public final class CleanupPrefs {
    private static final String PREFS = "analytics_sdk";
    private static final String KEY_DELETE_NOT_COMPLETE_TIME = "delete_not_complete_time";

    private CleanupPrefs() {
    }

    /** Milliseconds since the epoch of the last cleanup, 0 before the first. */
    public static long getDeleteNotCompleteTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_DELETE_NOT_COMPLETE_TIME, 0L);
    }

    public static void setDeleteNotCompleteTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_DELETE_NOT_COMPLETE_TIME, time).apply();
    }
}
