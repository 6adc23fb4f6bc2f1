/*
 * Compares year and day of year in the default time zone.
 */
package com.dratetia.support.util;

import java.util.Calendar;

/**
 * Calendar checks on moments given in milliseconds.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Both fields are needed: the same day of year in another year is not today.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
