/*
 * Date helpers that use the default locale and time zone. They format millis with a pattern the
 * caller gives, compute a time some days from now, check AM or PM, and give a short Chinese
 * weekday label. formatDate reuses one shared SimpleDateFormat and re-applies the pattern on each
 * call.
 */
package com.dratetia.module.usedcartrader.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DateUtils {

    public static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    /**
     * Mutable shared state: each formatDate call changes its pattern, so it is touched only inside
     * that synchronized method.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Locks INSTANCE, the only instance because the constructor is private. This stops concurrent
     * callers from interleaving applyPattern and format on the shared formatter.
     */
    public final synchronized String formatDate(long millis, String pattern) {
        Intrinsics.checkParameterIsNotNull(pattern, "pattern");
        formatter.applyPattern(pattern);
        final String format = formatter.format(new Date(millis));
        Intrinsics.checkExpressionValueIsNotNull(format, "sdf.format(Date(millis))");
        return format;
    }

    /**
     * Adds calendar days to the current time, and negative days go back. Example: days 1 at 10:00
     * gives 10:00 the next day in the local calendar.
     */
    public final long getMillisAfterDays(int days) {
        final Calendar instance = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "instance");
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.add(Calendar.DAY_OF_MONTH, days);

        return instance.getTimeInMillis();
    }

    /**
     * True from 00:00 to 11:59 in the default time zone.
     */
    public final boolean isMorning() {
        return new GregorianCalendar().get(Calendar.AM_PM) == Calendar.AM ? true : false;
    }

    public final String getWeekdayName(long millis) {
        final Calendar instance = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "instance");
        instance.setTimeInMillis(millis);
        return weekdayName(instance.get(Calendar.DAY_OF_WEEK));
    }

    private final String weekdayName(int dayOfWeek) {
        String weekday;
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY). So % 7 turns SATURDAY into 0, and the
        // default branch names it.
        switch (dayOfWeek % 7) {
            case Calendar.SUNDAY:
                weekday = "周日";
                break;
            case Calendar.MONDAY:
                weekday = "周一";
                break;
            case Calendar.TUESDAY:
                weekday = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "周三";
                break;
            case Calendar.THURSDAY:
                weekday = "周四";
                break;
            case Calendar.FRIDAY:
                weekday = "周五";
                break;
            case Calendar.SATURDAY:
                weekday = "周六";
                break;
            default:
                weekday = "周六";
                break;
        }
        return weekday;
    }
}
