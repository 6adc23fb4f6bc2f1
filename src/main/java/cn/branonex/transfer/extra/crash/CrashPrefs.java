/*
 * Static accessors for crash bookkeeping kept in the private "crash_handle" shared preferences: a
 * last-crash time and short-window count for JSON parse errors, the same pair for missing
 * resources, and a flag for crashes outside the main process. Missing values read as 0 or false.
 */
package cn.branonex.transfer.extra.crash;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashPrefs {

    /**
     * The JSON pair is written with commit, which finishes the disk write before returning, so it
     * is stored before the crash handler moves on.
     */
    public static void setLastCrashTime(Context context, long lastCrashTime) {
        getPrefs(context).edit().putLong("last_crash_time", lastCrashTime).commit();
    }

    public static long getLastCrashTime(Context context) {
        return getPrefs(context).getLong("last_crash_time", 0);
    }

    public static void setCrashTimes(Context context, int crashTimes) {
        getPrefs(context).edit().putInt("CRASH_TIME_IN_SHORT", crashTimes).commit();
    }

    public static int getCrashTimes(Context context) {
        return getPrefs(context).getInt("CRASH_TIME_IN_SHORT", 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("crash_handle", Context.MODE_PRIVATE);
    }

    public static long getLastResourceCrashTime(Context context) {

        return getPrefs(context).getLong("last_crash_time_for_resources_not_found", 0);
    }

    /**
     * The resource pair and the process flag use apply, which returns at once and writes to disk
     * in the background.
     */
    public static void setLastResourceCrashTime(Context context, long currentTimeMillis) {
        getPrefs(context).edit().putLong("last_crash_time_for_resources_not_found", currentTimeMillis)
                .apply();

    }

    public static int getResourceCrashTimes(Context context) {

        return getPrefs(context).getInt("crash_times_for_resources_not_found", 0);
    }

    public static void setResourceCrashTimes(Context context, int resourceCrashTimes) {
        getPrefs(context).edit().putInt("crash_times_for_resources_not_found", resourceCrashTimes)
                .apply();
    }

    public static void setInitInOtherProcess(Context context, boolean inOtherProcess) {
        getPrefs(context).edit().putBoolean("init_in_other_process", inOtherProcess).apply();
    }

    public static boolean isInitInOtherProcess(Context context) {
        return getPrefs(context).getBoolean("init_in_other_process", false);
    }
}
