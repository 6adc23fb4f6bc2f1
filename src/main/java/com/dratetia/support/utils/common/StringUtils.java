/*
 * Null and zero-length text both count as empty; whitespace-only text such as " " does not.
 */
package com.dratetia.support.utils.common;

/**
 * Text checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
