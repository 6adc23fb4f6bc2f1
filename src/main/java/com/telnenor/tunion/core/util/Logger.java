package com.telnenor.tunion.core.util;

import android.util.Log;

/**
 * SDK 日志: debug lines only while debug logging is on (TUnionSDK.setEnableDebugLog), errors always.
 */
public class Logger {
    private static final String TAG = "TUnionSDK";

    public static volatile boolean debugEnabled = false;

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
