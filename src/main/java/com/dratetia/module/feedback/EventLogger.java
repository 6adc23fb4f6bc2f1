/*
 * Writes a named event to the Android info log when FeedbackConfig.logLevel is 2, then always
 * reports it to AppExitHelper.
 */
package com.dratetia.module.feedback;

import android.content.Context;
import android.util.Log;

import cn.branonex.common.AppExitHelper;

class EventLogger {
    public static void logEvent(Context context, String event) {
        if (FeedbackConfig.logLevel == 2) {
            Log.i("事件", event);
        }
        sendEvent(context, event);
    }

    private static void sendEvent(Context context, String event) {
        AppExitHelper.onEvent(context, event, null);
    }
}
