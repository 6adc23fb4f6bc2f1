package cn.branonex.transfer.app;

import android.content.Context;

/**
 * 埋点: the home screen's click events, recorded through {@link EventLogger}.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        EventLogger.logEvent(context, eventId, label);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        EventLogger.logEvent(context, eventId, label);
    }
}
