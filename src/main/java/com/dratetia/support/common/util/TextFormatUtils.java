package com.dratetia.support.common.util;

import com.dratetia.support.utils.common.CountFormatter;

/**
 * Texts for counts shown on buttons and labels.
 */
public final class TextFormatUtils {

    private TextFormatUtils() {
    }

    /** See {@link CountFormatter#format(long)}. */
    public static String formatCount(long count) {
        return CountFormatter.format(count);
    }
}
