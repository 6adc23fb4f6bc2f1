/*
 * Null-safe string helper: nullToEmpty turns null into an empty string and returns any other value
 * unchanged.
 */
package com.dratetia.libraries.clwelfare.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern invalidCharPattern = Pattern.compile("[#%&+=?\\s]");

    public static String nullToEmpty(String source) {
        return source == null ? "" : source;
    }
}
