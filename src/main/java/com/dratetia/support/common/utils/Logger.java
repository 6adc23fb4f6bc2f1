package com.dratetia.support.common.utils;

import android.util.Log;

/**
 * App-wide debug log over android.util.Log under one tag (the current screen's name once set).
 */
public final class Logger {

    private static final String DEFAULT_TAG = "dratetia";
    private static volatile String tag = DEFAULT_TAG;
    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    /** Names the log after the screen in front, e.g. its class name. */
    public static void setTag(String newTag) {
        tag = newTag == null || newTag.length() == 0 ? DEFAULT_TAG : newTag;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    /** A debug line built with String.format from format and args. */
    public static void debug(String format, Object... args) {
        log(String.format(format, args));
    }

    public static void e(String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void w(String message) {
        if (enabled) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void e(Throwable throwable) {
        if (enabled) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }

    public static void logException(Throwable throwable) {
        e(throwable);
    }

    public static void error(Throwable throwable) {
        e(throwable);
    }

    public static void error(Throwable throwable, String message) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }
    }

    /** Records that a page was opened. */
    public static void logPage(String pageName) {
        if (enabled) {
            Log.i(tag, "page: " + pageName);
        }
    }
}
