/*
 * Null-tolerant string helpers: defaults for empty text, flattening to one line, and integer
 * parsing that falls back instead of throwing.
 */
package com.dratetia.support.clad.util;

import android.text.TextUtils;

/**
 * Text helpers for ad rows.
 */
public final class AdTextUtils {

    private AdTextUtils() {
    }

    public static String orDefault(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** The text on one line: line breaks become spaces, ends trimmed. */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        // Runs of CR/LF become one space, e.g. "a\r\n\nb " gives "a b".
        return text.replaceAll("[\\r\\n]+", " ").trim();
    }

    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42; overflow or "4.2" gives defaultValue.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
