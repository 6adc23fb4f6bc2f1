package com.dratetia.support.common.utils;

/**
 * Short form of {@link Logger} for a plain message or an error text.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String message) {
        Logger.log(message);
    }

    public static void error(String message) {
        if (Logger.isEnabled()) {
            android.util.Log.e("dratetia", String.valueOf(message));
        }
    }
}
