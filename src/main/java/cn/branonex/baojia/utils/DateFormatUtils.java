/*
 * Formats second-based timestamps either as absolute dates or as Chinese relative-time strings,
 * sharing one formatter.
 */
package cn.branonex.baojia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static synchronized String formatTime(Long time, String pattern) {
        if (time == null) {
            time = System.currentTimeMillis();
        } else {
            // Input is in seconds and is converted to milliseconds; null means now, which is
            // already in milliseconds.
            time = time * 1000;
        }
        if (pattern == null) {
            // The pattern is applied on every call because the shared formatter keeps whichever
            // pattern was set last.
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        } else {
            formatter.applyPattern(pattern);
        }

        return formatter.format(new Date(time));
    }

    public static String formatRelativeTime(Long time) {
        if (time == null) {
            return "";
        }
        long diff = System.currentTimeMillis() / 1000 - time;
        // Future times and a zero difference both read as one second ago.
        if (diff < 0) {
            return "1秒前";
        }

        if (diff == 0) {
            return "1秒前";
        } else if (diff < 60) {
            return diff + "秒前";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 60 * 60 * 24) {
            return diff / 60 / 60 + "小时前";
        } else if (diff < 30 * 24 * 60 * 60) {
            return diff / 24 / 60 / 60 + "天前";
        } else {
            // From 30 days on, the result falls back to a "yy-MM-dd" date.
            return formatTime(time, "yy-MM-dd");
        }
    }
}
