/*
 * Records analytics events through AppExitHelper and can also echo them to logcat. The static
 * track forwards to the shared Dispatcher, Companion. logEvent sends only an event name, while
 * logEventWithValue turns its value into a parameter map.
 */
package com.dratetia.libraries.clcommunity.router;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.util.Log;

import cn.branonex.common.AppExitHelper;
import com.dratetia.libraries.clcommunity.CommunityState;

import java.util.HashMap;

public final class EventTracker {
    public static final Dispatcher Companion = new Dispatcher(null);

    public static final void track(Context context, String event, String value) {
        Companion.logEventWithValue(context, event, value);
    }

    public static final class Dispatcher {
        public Dispatcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void logEvent(Context context, String event) {
            // The log line is written only when getEnvironment() returns 2; the event is sent in
            // every case.
            if (CommunityState.AppContextHolder.getEnvironment() == 2) {
                Log.i("事件", event);
            }
            sendEvent(context, event);
        }

        public final void logEventWithValue(Context context, String event, String value) {
            if (CommunityState.AppContextHolder.getEnvironment() == 2) {
                Log.i("事件", event + " - " + value);
            }
            sendEventWithMap(context, event, value);
        }

        private final void sendEvent(Context context, String event) {
            AppExitHelper.onEvent(context, event, null);
        }

        private final void sendEventWithMap(Context context, String event, String value) {
            // The value becomes a map key with 1.0 as its number: track(ctx, "a", "b") logs "a -
            // b" and sends {b=1.0}, and a null value sends an empty map.
            HashMap params = new HashMap();
            if (value != null) {
                params.put(value, Double.valueOf(1.0d));
            }
            AppExitHelper.onEvent(context, event, params);
        }

        private Dispatcher() {
        }
    }
}
