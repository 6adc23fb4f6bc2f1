package com.cmic.sso.sdk.utils;

import android.content.Context;
import android.os.Bundle;

/** Stand-in of the operator sign-in SDK: its page events, written to its log. */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String event) {
        LogUtils.debug("EventTracker", event);
    }

    public static void onEvent(Context context, Bundle params) {
        LogUtils.debug("EventTracker", String.valueOf(params));
    }

    public static void onDestroy(Context context) {
    }
}
