package com.dratetia.support.utils.common;

/**
 * Short count texts: below ten thousand as is, above as "1.2万" (one decimal, dropped when zero).
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(0, count));
        }
        long tenths = count / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static String format(String count) {
        if (count == null) {
            return "0";
        }
        try {
            return format(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }
}
