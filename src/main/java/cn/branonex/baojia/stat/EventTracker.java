/*
 * Sends named events to the Analytics library and echoes them to the Android log when Logger is
 * enabled. A null context makes every method return without logging or sending. All three-argument
 * methods go through logEventWithParam, which sends the parameter as a map key. The two-argument
 * form sends the event alone.
 */
package cn.branonex.baojia.stat;

import android.content.Context;
import android.util.Log;

import cn.branonex.analytics.Analytics;

import com.dratetia.support.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class EventTracker {

    public static void logEventWithParam(Context context, String eventId, String param) {
        if (context == null) {
            return;
        }
        if (Logger.isEnabled()) {
            Log.i("事件", eventId + " - " + param);
        }
        // The parameter becomes the only key, with count 1.0; for example, param "tab" is sent as
        // {tab=1.0}.
        Map<String, Double> map = new HashMap<>();
        map.put(param, (double) 1);
        Analytics.onEvent(context, eventId, map);
    }

    public static void logEvent(Context context, String eventId) {
        if (context == null) {
            return;
        }
        if (Logger.isEnabled()) {
            Log.i("事件", eventId);
        }
        Analytics.onEvent(context, eventId);
    }

    /** The same as logEventWithParam, under the names the screens call it by. */
    public static void logEvent(Context context, String eventId, String param) {
        logEventWithParam(context, eventId, param);
    }

    /**
     * Same behaviour as the three-argument logEvent.
     */
    public static void onEvent(Context context, String eventId, String param) {
        logEventWithParam(context, eventId, param);
    }
}
