/*
 * Tracks when a once-a-day check last ran: markChecked stores the current time, and isCheckDue
 * compares it with today. A missing context or a missing value reads as -1, which makes a check
 * due.
 */
package cn.branonex.baojia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppConfig;
import android.text.format.DateUtils;

/**
 * 车系保值率检查更新管理类
 */
public class CarDepreciatePrefs {

    private static String prefName = "bj_pref_car_depreciate";
    private static String dateKey = "datepre";

    /**
     * 保存最后检测更新日期
     */
    public static void markChecked() {
        if (getAppContext() == null) {
            return;
        }

        long current = System.currentTimeMillis();
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as epoch milliseconds so that DateUtils.isToday can compare it.
        editor.putLong(dateKey, current);
        editor.apply();
    }

    /**
     * 读取上一次检查日期
     *
     * @return 返回时间戳
     */
    public static long getLastCheckTime() {
        if (getAppContext() == null) {
            return -1;
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getLong(dateKey, -1);
    }

    private static Context getAppContext() {
        return AppConfig.getCourierClient().getAppContext();
    }

    /**
     * 是否需要检测
     */
    public static boolean isCheckDue() {
        long lastCheckTime = getLastCheckTime();
        // -1 covers both "never checked" and "no app context", so both report due.
        if (lastCheckTime < 0) {
            return true;
        }
        // Example: marked earlier today gives false; marked on any earlier day gives true.
        return !DateUtils.isToday(lastCheckTime);
    }
}
