/*
 * Turns epoch timestamps into display strings: relative phrases for seconds, minutes or hours ago,
 * a "yesterday" form, dated forms, weekday labels and fixed patterns. The static DateUtils methods
 * delegate to one Helper instance. Helper's formatTimestamp reconfigures the single
 * SimpleDateFormat held by DateUtils before each use. Inputs are epoch seconds, except isSameYear
 * and isYesterday, which take milliseconds, so callers multiply by 1000 before using those two.
 * Calendar fields come from Calendar.getInstance, so they follow the device's default time zone.
 */
package com.dratetia.libraries.clcommunity.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    /**
     * This is the only Helper the shown code creates, because the constructor is private, so the
     * synchronized formatTimestamp always locks this one object.
     */
    public static final Helper helper = new Helper();
    /**
     * Every formatTimestamp call shares this formatter, and applyPattern changes it in place, so
     * each caller must set its pattern right before formatting.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static SimpleDateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    public static final String formatRelativeTime(Long actionTime) {
        return helper.formatRelativeTime(actionTime);
    }

    public static final String formatDate(String dateText, String pattern) {
        return helper.formatDateSafe(dateText, pattern);
    }

    public static final class Helper {
        private Helper() {
        }


        /**
         * Unlike the two checks below, this takes epoch seconds, and it matches year, month and
         * day of month against the current moment.
         */
        public final boolean isToday(long seconds) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(seconds * 1000);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            return year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) && day == now.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * This takes milliseconds, and a zero difference simply means both calendars fall in the
         * same year.
         */
        public final boolean isSameYear(long millis) {
            Calendar oldCal = Calendar.getInstance();
            Calendar newCal = Calendar.getInstance();

            oldCal.setTimeInMillis(millis);
            newCal.setTimeInMillis(System.currentTimeMillis());
            return Math.abs(newCal.get(Calendar.YEAR) - oldCal.get(Calendar.YEAR))==0;
        }
        //昨天
        public final boolean isYesterday(long millis){
            // A time on the last day of one year and a current time on the first day of the next
            // differ in YEAR, so this returns false for that pair.
            Calendar oldCal = Calendar.getInstance();
            Calendar newCal = Calendar.getInstance();

            oldCal.setTimeInMillis(millis);
            newCal.setTimeInMillis(System.currentTimeMillis());
            // Takes milliseconds and compares day-of-year numbers within the same year, with a
            // difference of one in either direction.
            return newCal.get(Calendar.YEAR) == oldCal.get(Calendar.YEAR)
                    && Math.abs(newCal.get(Calendar.DAY_OF_YEAR) - oldCal.get(Calendar.DAY_OF_YEAR))==1;
        }

        //日期加星期
        public final String formatWithWeekday(String dateText) {
            String text = "";
            try {
                // dateText must be epoch seconds. Any parse or format failure leaves the result as
                // "".
                long actionTime = Long.parseLong(dateText);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(1000 * actionTime);
                // DAY_OF_WEEK yields Calendar.SUNDAY through Calendar.SATURDAY, which weekdayName
                // turns into a label.
                String weekday = weekdayName(calendar.get(Calendar.DAY_OF_WEEK));

                // The formatted date gets " (%s)" appended, and String.format puts the weekday
                // label there, giving text such as "<yyyy-MM-dd HH:mm> (星期三)".
                String format = TimeFormatter.formatTimestamp(actionTime, "yyyy-MM-dd HH:mm") + " (%s)";
                text = String.format(format, weekday);
            } catch (Exception ignored) {
            }
            return text;
        }


        /**
         * actionTime is in seconds, and null returns "". Future times and zero offset both show
         * "1秒前". The boundaries are 59 → "59秒前", 3599 → "59分钟前" and 86399 → "23小时前".
         */
        public final String formatRelativeTime(Long actionTime) {
            String text = "";
            if (actionTime == null) {
                return "";
            }
            // Integer division drops the milliseconds, so offset counts whole seconds.
            long nowSeconds = System.currentTimeMillis()/1000;
            long offset = nowSeconds - actionTime;
            if (offset < 0) {
                text = "1秒前";
            } else if (offset == 0L) {
                text = "1秒前";
            } else if (offset < 60) {
                text = String.valueOf(offset) + "秒前";
            } else if (offset < 3600) {
                text = String.valueOf(offset / 60) + "分钟前";
            } else if (offset < 3600 * 24) {
                // The two divisions by 60 truncate, so an offset of 7300 seconds gives 2 and
                // "2小时前".
                text = String.valueOf(offset / 60/ 60) + "小时前";
            } else if (isYesterday( 1000 * actionTime)){
                text = "昨天 " + formatTimestamp(actionTime, "HH:mm");
            } else {
                // Older times show only month and day when the year matches the current one, and
                // the full year otherwise.
                if (isSameYear(1000 * actionTime)) {
                    text = formatTimestamp(actionTime, "MM-dd HH:mm");
                } else {
                    text = formatTimestamp(actionTime, "yyyy-MM-dd HH:mm");
                }
            }
            return text;
        }


        //周几
        public final String weekdayName(int weekday) {
            // Calendar numbers weekdays from SUNDAY (1) to SATURDAY (7). Any other value returns
            // null, and String.format in formatWithWeekday prints that as "null".
            switch (weekday) {
                case Calendar.SUNDAY:
                    return "星期日";
                case Calendar.MONDAY:
                    return "星期一";
                case Calendar.TUESDAY:
                    return "星期二";
                case Calendar.WEDNESDAY:
                    return "星期三";
                case Calendar.THURSDAY:
                    return "星期四";
                case Calendar.FRIDAY:
                    return "星期五";
                case Calendar.SATURDAY:
                    return "星期六";
                default:
                    return null;
            }
        }

        /**
         * synchronized keeps applyPattern and format together, so a second thread using this
         * helper cannot swap the pattern between the two steps.
         */
        public final synchronized String formatTimestamp(Long timestamp, String pattern) {
            // A null timestamp means the current time. Otherwise seconds are scaled to
            // milliseconds, so 60 becomes 60000.
            Long date = timestamp == null ? Long.valueOf(System.currentTimeMillis()) : Long.valueOf(timestamp * 1000L);
            // A null pattern falls back to yyyy-MM-dd HH:mm:ss, the formatter's initial pattern.
            if (pattern == null) {
                DateUtils.getDateTimeFormat().applyPattern("yyyy-MM-dd HH:mm:ss");
            } else {
                DateUtils.getDateTimeFormat().applyPattern(pattern);
            }
            return DateUtils.getDateTimeFormat().format(new Date(date));
        }

        public final String formatDateSafe(String dateText, String pattern) {
            String text = "";
            try {
                // dateText must hold epoch seconds as a plain long. Null, empty or non-numeric
                // text, and any exception from TimeFormatter.formatTimestamp, all yield "".
                long timestamp = Long.parseLong(dateText);
                text = TimeFormatter.formatTimestamp(timestamp, pattern);
            } catch (Exception ignored) {
            }
            return text;
        }
    }
}
