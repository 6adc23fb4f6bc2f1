/*
 * Formats epoch seconds as date strings and as relative labels for recent times. All formatting
 * goes through formatTime, which reuses one SimpleDateFormat under a lock, and timeAgo picks a
 * label by age, using isYesterday and isThisYear for times older than a day.
 */
package cn.branonex.transfer.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Shared and reconfigured on each call; SimpleDateFormat is not thread-safe, so it is only
     * touched inside the synchronized formatTime.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String formatDate(String timeInSeconds) {
        String formattedTime = "";
        if (TextUtils.isEmpty(timeInSeconds)) {
            return formattedTime;
        }
        Long seconds = StringUtils.parseLong(timeInSeconds);
        // Unparseable text also gives 0 from parseLong, so it returns "" just like an empty input.
        if (seconds == 0) {
            return formattedTime;
        }

        formattedTime = formatTime(seconds, "yyyy-MM-dd");
        return formattedTime;
    }

    public static synchronized String formatTime(Long timeInSeconds, String pattern) {
        // Input is in seconds; null formats the current time.
        Long timeInMilliseconds = timeInSeconds == null ? System.currentTimeMillis() : (timeInSeconds * 1000);
        if (pattern == null) {
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        } else {
            formatter.applyPattern(pattern);
        }
        return formatter.format(new Date(timeInMilliseconds));
    }

    public static String timeAgo(Long timestamp) {
        String humanReadableTime = "";
        if (timestamp == null) {
            return humanReadableTime;
        }

        long differenceTime = System.currentTimeMillis() / 1000 - timestamp;
        // Future times and zero both become 1, so the shortest label is one second.
        if (differenceTime < 0) {
            differenceTime = 1;
        }
        if (differenceTime == 0) {
            differenceTime = 1;
        }
        // Integer division truncates: 125 s gives 2 minutes, and 7,199 s gives 1 hour.
        if (differenceTime < 60) {
            humanReadableTime = differenceTime + "秒前";
        } else if (differenceTime < 60 * 60) {
            humanReadableTime = differenceTime / 60 + "分钟前";
        } else if (differenceTime < 3600 * 24) {
            humanReadableTime = differenceTime / 60 / 60 + "小时前";
        } else {
            // Past 24 hours the label is an absolute time, with the calendar-yesterday check made
            // first.
            if (isYesterday(timestamp * 1000)) {
                humanReadableTime = "昨天 " + formatTime(timestamp, "HH:mm");
            } else {
                if (isThisYear(timestamp * 1000)) {
                    humanReadableTime = formatTime(timestamp, "MM-dd HH:mm");
                } else {
                    humanReadableTime = formatTime(timestamp, "yyyy-MM-dd HH:mm");
                }
            }
        }
        return humanReadableTime;
    }

    public static boolean isYesterday(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        now.setTimeInMillis(System.currentTimeMillis());
        // Shifting now back one day keeps the year and day-of-year comparison correct across a
        // year boundary: on the first of January it matches the last day of the previous year.
        now.add(Calendar.DAY_OF_YEAR, -1);
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isThisYear(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        now.setTimeInMillis(System.currentTimeMillis());
        // Only the calendar year is compared; an absolute difference of 0 means the same year.
        int days = Math.abs(now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR));
        return days == 0;
    }
}
