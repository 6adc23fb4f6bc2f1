/*
 * Turns a past epoch-millisecond time into a short relative text. It compares against the current
 * clock in the default time zone and picks the first matching band: minutes, hours, yesterday,
 * this year, then older.
 */
package com.dratetia.support.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A past moment as a short relative text: "刚刚", "5分钟前", "3小时前", "昨天 08:30", "06-18 08:30",
 * or "2025-06-18" in an earlier year.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long millis) {
        // Zero or negative times give an empty text.
        if (millis <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // Under a minute reads as just now, and so does any time in the future, whose diff is
        // negative.
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: a diff of 150000 ms gives 2.
            return (diff / (60 * 1000L)) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // The time must be on the same calendar day and under 24 hours old; a time from late
        // yesterday falls through to the yesterday case.
        if (diff < 24 * 60 * 60 * 1000L && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return (diff / (60 * 60 * 1000L)) + "小时前";
        }
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Date date = new Date(millis);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
