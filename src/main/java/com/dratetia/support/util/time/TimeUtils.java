package com.dratetia.support.util.time;

import java.util.Locale;

/**
 * Current time in seconds and durations as clock text.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Seconds since the epoch, as the servers write start and end times. */
    public static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
