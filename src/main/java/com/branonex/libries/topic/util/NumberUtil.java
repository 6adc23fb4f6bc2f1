/*
 * Lenient number helpers: parse failures become 0, null becomes "", and counts round up to
 * thousands, e.g. "1500" gives 2 and "1000" gives 1.
 */
package com.branonex.libries.topic.util;

public class NumberUtil {

    public static int parseThousandsCount(String count) {
        return (int) Math.ceil(parseIntSafe(count) * 1.0f / 1000);
    }

    public static int parseIntSafe(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException ignored) {

        }
        return 0;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
