package com.dratetia.support.clad.util;

/**
 * Lenient number parsing (see {@link com.dratetia.support.common.utils.NumberUtils}).
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static int toInt(String value) {
        return com.dratetia.support.common.utils.NumberUtils.toInt(value);
    }
}
