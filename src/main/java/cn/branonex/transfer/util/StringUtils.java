/*
 * Null-tolerant string helpers for cleaning, defaulting and number parsing.
 */
package cn.branonex.transfer.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Matches #, %, &, +, =, ? and any whitespace; for example, "a b&c" becomes "abc".
     */
    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("[#%&+=?\\s]");

    public static String removeSpecialChars(String s) {
        if (!TextUtils.isEmpty(s)) {
            return SPECIAL_CHARS_PATTERN.matcher(s).replaceAll("").trim();
        }
        return s;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        if (TextUtils.isEmpty(s)) {
            // A null default still yields "", so the result is never null.
            return defaultValue == null ? "" : defaultValue;
        }
        return s;
    }

    public static Long parseLong(String s) {
        Long value;
        try {
            // Null and non-numeric text both throw NumberFormatException here, so each of them
            // returns 0.
            value = Long.parseLong(s);
        } catch (NumberFormatException e) {
            value = 0l;
        }
        return value;
    }
}
