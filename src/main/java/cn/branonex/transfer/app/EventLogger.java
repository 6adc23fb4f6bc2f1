package cn.branonex.transfer.app;

import android.content.Context;

import cn.branonex.common.AppExitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件: records an event id with one label through AppExitHelper. The label becomes the only
 * key of the event's data, with the value 1.0. A null context records nothing.
 */
public final class EventLogger {

    private EventLogger() {
    }

    public static void logEvent(Context context, String eventId, String label) {
        if (context == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put(label, 1d);
        AppExitHelper.onEvent(context, eventId, data);
    }

    public static void logEventWithValue(Context context, String eventId, String value) {
        logEvent(context, eventId, value);
    }

    public static void onEvent(Context context, String eventId, String label) {
        logEvent(context, eventId, label);
    }

    public static void track(Context context, String eventId, String label) {
        logEvent(context, eventId, label);
    }
}
