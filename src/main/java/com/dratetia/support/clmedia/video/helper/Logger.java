/*
 * Thin wrappers over android.util.Log at the info, debug, error and verbose levels. Each prefixes the
 * message with the calling thread's id and a space, and returns the result that Log gives.
 */
package com.dratetia.support.clmedia.video.helper;

import android.util.Log;

public class Logger {
    public static int info(String tag, String logMessage) {
        return Log.i(tag, withThreadId(logMessage));
    }

    public static int debug(String tag, String logMessage) {
        return Log.d(tag, withThreadId(logMessage));
    }

    public static int error(String tag, String logMessage) {
        return Log.e(tag, withThreadId(logMessage));
    }

    public static int verbose(String tag, String logMessage) {
        return Log.v(tag, withThreadId(logMessage));
    }

    private static String withThreadId(String logMessage) {
        return Thread.currentThread().getId() + " " + logMessage;
    }
}
