package com.dratetia.libraries.clcommunity.utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting helpers for times given in epoch seconds, except where a method notes milliseconds.
 */
public final class DateUtils {
    public static final Helper helper = new Helper();
    /**
     * This one instance is shared, and formatTimestamp re-applies its pattern on every call. Its
     * current pattern is therefore whatever the last call set.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static SimpleDateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    public static final String formatRelativeTime(Long action_time) {
        return helper.formatRelativeTime(action_time);
    }

    public static final String formatDate(String str_date, String pattern) {
        return helper.formatDateSafe(str_date, pattern);
    }

    public static final class Helper {
        private Helper() {
        }


        /**
         * Takes seconds and scales them to milliseconds, unlike isSameYear and isYesterday, which
         * take milliseconds.
         */
        public final boolean isToday(long mis) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mis * 1000);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            int month1 = now.get(Calendar.MONTH);
            return year == now.get(Calendar.YEAR) && month == month1 && day == now.get(Calendar.DAY_OF_MONTH);
        }

        public final boolean isSameYear(long mis) {
            Calendar oldCal = Calendar.getInstance();
            Calendar newCal = Calendar.getInstance();

            oldCal.setTimeInMillis(mis);
            newCal.setTimeInMillis(System.currentTimeMillis());
            return Math.abs(newCal.get(Calendar.YEAR) - oldCal.get(Calendar.YEAR))==0;
        }
        //昨天
        public final boolean isYesterday(long mis){
            Calendar oldCal = Calendar.getInstance();
            Calendar newCal = Calendar.getInstance();

            oldCal.setTimeInMillis(mis);
            newCal.setTimeInMillis(System.currentTimeMillis());
            // Takes milliseconds and compares day-of-year numbers within the same year, with a
            // difference of one in either direction.
            return newCal.get(Calendar.YEAR) == oldCal.get(Calendar.YEAR)
                    && Math.abs(newCal.get(Calendar.DAY_OF_YEAR) - oldCal.get(Calendar.DAY_OF_YEAR))==1;
        }

        //日期加星期
        public final String formatWithWeekday(String str_date) {
            String text = "";
            try {
                // str_date must be epoch seconds. Any parse or format failure leaves the result as
                // "".
                long action_time = Long.parseLong(str_date);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(1000 * action_time);
                String weekday = weekdayName(calendar.get(Calendar.DAY_OF_WEEK));

                // The weekday name goes in parentheses after the minute field.
                String format = TimeFormatter.formatTimestamp(action_time, "yyyy-MM-dd HH:mm") + " (%s)";
                Object[] args = {weekday};
                text = String.format(format, Arrays.copyOf(args, args.length));
            } catch (Exception ignored) {
            }
            return text;
        }


        /**
         * action_time is in seconds, and null returns "". Future times and zero offset both show
         * "1秒前". The boundaries are 59 → "59秒前", 3599 → "59分钟前" and 86399 → "23小时前".
         */
        public final String formatRelativeTime(Long action_time) {
            String text = "";
            if (action_time == null) {
                return "";
            }
            long user_time = System.currentTimeMillis()/1000;
            long offset_time = user_time - action_time;
            if (offset_time < 0) {
                text = "1秒前";
            } else if (offset_time == 0L) {
                text = "1秒前";
            } else if (offset_time < 60) {
                text = String.valueOf(offset_time) + "秒前";
            } else if (offset_time < 3600) {
                text = String.valueOf(offset_time / 60) + "分钟前";
            } else if (offset_time < 3600 * 24) {
                text = String.valueOf(offset_time / 60/ 60) + "小时前";
            } else if (isYesterday( 1000 * (long)action_time)){
                text = "昨天 " + formatTimestamp(action_time, "HH:mm");
            } else {
                if (isSameYear(1000 * (long)action_time)) {
                    text = formatTimestamp(action_time, "MM-dd HH:mm");
                } else {
                    text = formatTimestamp(action_time, "yyyy-MM-dd HH:mm");
                }
            }
            return text;
        }


        //周几
        public final String weekdayName(int weekday) {
            // Follows Calendar.DAY_OF_WEEK numbering, where Sunday is 1. Values outside 1–7 return
            // null.
            switch (weekday) {
                case 1:
                    return "星期日";
                case 2:
                    return "星期一";
                case 3:
                    return "星期二";
                case 4:
                    return "星期三";
                case 5:
                    return "星期四";
                case 6:
                    return "星期五";
                case 7:
                    return "星期六";
                default:
                    return null;
            }
        }

        public final synchronized String formatTimestamp(Long timestamp, String pattern) {
            // A null timestamp means now. Otherwise the value is taken as seconds and scaled to
            // milliseconds.
            Long date = timestamp == null ? Long.valueOf(System.currentTimeMillis()) : Long.valueOf(timestamp * 1000L);
            if (pattern == null) {
                DateUtils.getDateTimeFormat().applyPattern("yyyy-MM-dd HH:mm:ss");
            } else {
                DateUtils.getDateTimeFormat().applyPattern(pattern);
            }
            String text = DateUtils.getDateTimeFormat().format(new Date(date));
            return text;
        }

        public final String formatDateSafe(String str_date, String pattern) {
            String text = "";
            try {
                // Expects epoch seconds. A parse failure or format error returns "".
                long timestamp = Long.parseLong(str_date);
                String formatDate = TimeFormatter.formatTimestamp(timestamp, pattern);
                text = formatDate;
            } catch (Exception ignored) {
            }
            return text;
        }
    }
}
