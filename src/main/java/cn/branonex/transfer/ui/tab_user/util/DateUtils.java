/*
 * Static date helpers with no shared state. They compare calendar days, test millisecond times for
 * today or yesterday, format second-based timestamps, and map 0-based months to Chinese month
 * names.
 */
package cn.branonex.transfer.ui.tab_user.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期比较工具
 */
public class DateUtils {

    /**
     * True only when c1 has the same year, month and day as now in the default time zone; the time
     * of day is ignored and null gives false.
     */
    public static boolean compareDate(Calendar c1) {
        if (c1 == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        return c1.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == today
                        .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Matches calendar day only, so 23:59 and 00:01 of the same date compare equal; either
     * argument null gives false.
     */
    public static boolean compareDate(Calendar c1, Calendar c2) {
        if (c1 == null || c2 == null) {
            return false;
        }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2
                        .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Expects seconds: 86400 becomes 86400000 ms, one day after the epoch. It is formatted in the
     * default locale and zone with the given pattern.
     */
    public static String formatDate(long timestamp, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(timestamp * 1000));
    }

    /**
     * 判断是否是今天
     */
    public static boolean isToday(long time) {
        // The fields of the given millisecond time are copied out before tv is reused for the
        // current time.
        Time tv = new Time();
        tv.set(time);
        int year = tv.year;
        int month = tv.month;
        int monthDay = tv.monthDay;
        tv.set(System.currentTimeMillis());
        return year == tv.year && month == tv.month && monthDay == tv.monthDay;
    }

    /**
     * 判断是否是昨天
     */
    public static boolean isYesterday(long time) {
        // Subtracting one day through Calendar rolls back across month and year ends, so on 1
        // January yesterday is 31 December of the prior year.
        Time tv = new Time();
        tv.set(time);
        int year = tv.year;
        int month = tv.month;
        int monthDay = tv.monthDay;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return year == calendar.get(Calendar.YEAR)
                && month == calendar.get(Calendar.MONTH)
                && monthDay == calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取友好的月名称
     *
     * @param month 月份(0开始)
     */
    public static String getFriendlyMonth(int month) {
        // Month is 0-based to match Calendar.MONTH; values outside 0–11 return null.
        String friendStr = null;
        switch (month) {
            case 0:
                friendStr = "一月";
                break;
            case 1:
                friendStr = "二月";
                break;
            case 2:
                friendStr = "三月";
                break;
            case 3:
                friendStr = "四月";
                break;
            case 4:
                friendStr = "五月";
                break;
            case 5:
                friendStr = "六月";
                break;
            case 6:
                friendStr = "七月";
                break;
            case 7:
                friendStr = "八月";
                break;
            case 8:
                friendStr = "九月";
                break;
            case 9:
                friendStr = "十月";
                break;
            case 10:
                friendStr = "十一月";
                break;
            case 11:
                friendStr = "十二月";
                break;
        }
        return friendStr;
    }

}
