/*
 * Formats a Unix time given in seconds with the given pattern, in the default time zone and
 * locale. The seconds are multiplied by 1000 for Date.
 */
package com.dratetia.libraries.clcommunity.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    public static String formatTimestamp(long timestamp, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = new Date(timestamp * 1000);
        return df.format(date);
    }
}
