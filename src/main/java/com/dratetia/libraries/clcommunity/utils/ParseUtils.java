/*
 * Lenient parsing helpers that turn null, empty or malformed strings into 0 or a given default
 * instead of throwing.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.text.TextUtils;

public class ParseUtils {

    /**
     * Returns a boxed Long. Malformed input, or a value beyond the long range, gives 0.
     */
    public static Long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * A null or empty value yields def, and a null def yields "", so the result is never null.
     */
    public static String valueOrDefault(String value, String def) {
        if (TextUtils.isEmpty(value)) {
            return def == null ? "" : def;
        } else {
            return value;
        }
    }

    public static boolean isBlankOrZero(String value) {
        return TextUtils.isEmpty(value) || "0".equals(value);
    }

    public static double parseDouble(String value) {
        try {
            // Catches any exception because parseDouble throws NullPointerException on null, not
            // NumberFormatException.
            return Double.parseDouble(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
