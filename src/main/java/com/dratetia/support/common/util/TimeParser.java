package com.dratetia.support.common.util;

/**
 * Reads the times the servers send: seconds (or milliseconds) since the epoch as text.
 */
public final class TimeParser {

    private TimeParser() {
    }

    /** Milliseconds since the epoch; 0 when the text is no number. Values below 10^11 are seconds. */
    public static long parse(String time) {
        if (time == null) {
            return 0;
        }
        try {
            long value = (long) Double.parseDouble(time.trim());
            return value < 100000000000L ? value * 1000 : value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
