package com.cmic.sso.sdk.utils;

import android.util.Log;

/** Stand-in of the operator sign-in SDK: its log. */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d("umcsdk " + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i("umcsdk " + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w("umcsdk " + tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v("umcsdk " + tag, String.valueOf(msg));
    }
}
