/*
 * Checks whether two moments fall on the same calendar date by comparing year, month and day of
 * month. isToday builds both calendars in the device's default time zone.
 */
package cn.branonex.baojia.utils;

import java.util.Calendar;

public class TimeUtils {

    /**
     * 比较是否是同一天
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        } else {
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                    && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
        }
    }

    public static boolean isToday(long time) {
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(time);
        Calendar nowCal = Calendar.getInstance();
        return isSameDay(timeCal, nowCal);
    }

}
