package com.dratetia.clshare.util;

import android.util.Log;

/**
 * Writes share and sign-in errors to the log.
 */
public final class ErrorLogger {
    private static final String TAG = "clshare";

    private ErrorLogger() {
    }

    public static void logError(String message) {
        Log.e(TAG, message == null ? "" : message);
    }
}
