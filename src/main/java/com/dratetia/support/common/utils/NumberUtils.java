/*
 * Parses numbers leniently, falling back from integer to decimal parsing to a default, and
 * shortens large counts into tenths of 万.
 */
package com.dratetia.support.common.utils;

/**
 * Lenient number parsing and short count texts.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // Decimal text like "3.7" becomes 3 by truncation; a value beyond int range
                // saturates in the cast.
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    /** Counts of ten thousand and more as "1.2万", smaller ones as they are. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // For example, 12345 gives 12 tenths, so "1.2万"; 20000 gives 20, whose zero tenth is
        // dropped to "2万". Digits are cut, not rounded: 19999 yields "1.9万".
        long tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static String formatCount(String count) {
        // Text that fails to parse shows as "0".
        return formatCount(parseInt(count, 0));
    }
}
