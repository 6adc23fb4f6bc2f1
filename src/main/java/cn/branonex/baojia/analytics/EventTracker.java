/*
 * Sends analytics events through AppExitHelper and drops them when the Context is null. Each event
 * id is echoed to the log only when Logger.isDebug() is true.
 */
package cn.branonex.baojia.analytics;

import android.content.Context;
import android.util.Log;

import cn.branonex.common.AppExitHelper;

import com.dratetia.support.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点事件助手
 */

public abstract class EventTracker {

    /**
     * 发布事件
     *
     * @param tag 标签
     */
    public static void trackEventWithTag(Context context, String eventId, String tag) {
        if (context == null) {
            return;
        }

        if (Logger.isDebug()) {
            Log.i("事件", eventId + " - " + tag);
        }

        // The tag becomes the only map key, with the value 1.0, so a call with tag "share" sends
        // {share=1.0}.
        Map<String, Double> map = new HashMap<>();
        map.put(tag, 1d);
        AppExitHelper.onEvent(context, eventId, map);
    }

    public static void trackEvent(Context context, String eventId) {
        if (context == null) {
            return;
        }
        if (Logger.isDebug()) {
            Log.i("事件", eventId);
        }
        AppExitHelper.onEvent(context, eventId, null);
    }

    /** The same event with one tag, under the names the screens call it by. */
    public static void onEvent(Context context, String eventId, String tag) {
        trackEventWithTag(context, eventId, tag);
    }

    public static void track(Context context, String eventId, String tag) {
        trackEventWithTag(context, eventId, tag);
    }

    public static void trackClick(Context context, String eventId, String tag) {
        trackEventWithTag(context, eventId, tag);
    }

}
