package com.dratetia.support.clad.util;

/**
 * Lenient number parsing.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    /** The number in the text, 0 when there is none. */
    public static int parseInt(String text) {
        return AdTextUtils.parseInt(text, 0);
    }
}
