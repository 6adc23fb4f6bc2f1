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

    public static final void track(Context context, String str, String str2) {
        Companion.logEventWithValue(context, str, str2);
    }

    public static final class Dispatcher {
        public Dispatcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void logEvent(Context context, String str) {
            // The log line is written only when getEnvironment() returns 2; the event is sent in
            // every case.
            if (CommunityState.AppContextHolder.getEnvironment() == 2) {
                Log.i("事件", str);
            }
            sendEvent(context, str);
        }

        public final void logEventWithValue(Context context, String str, String str2) {
            if (CommunityState.AppContextHolder.getEnvironment() == 2) {
                Log.i("事件", str + " - " + str2);
            }
            sendEventWithMap(context, str, str2);
        }

        private final void sendEvent(Context context, String str) {
            AppExitHelper.onEvent(context, str, null);
        }

        private final void sendEventWithMap(Context context, String str, String str2) {
            // The value becomes a map key with 1.0 as its number: track(ctx, "a", "b") logs "a -
            // b" and sends {b=1.0}, and a null value sends an empty map.
            HashMap hashMap = new HashMap();
            if (str2 != null) {
                hashMap.put(str2, Double.valueOf(1.0d));
            }
            AppExitHelper.onEvent(context, str, hashMap);
        }

        private Dispatcher() {
        }
    }
}
