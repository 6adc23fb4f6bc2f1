package com.dratetia.libraries.login.analytics;

import android.content.Context;

import com.dratetia.support.common.utils.Logger;

/**
 * Events of the sign-in screens: an event name and its value, written to the app's log.
 */
public final class LoginAnalytics {

    private LoginAnalytics() {
    }

    public static void logEvent(Context context, String event, String value) {
        if (context == null) {
            return;
        }
        Logger.d("login event " + event + ": " + value);
    }
}
