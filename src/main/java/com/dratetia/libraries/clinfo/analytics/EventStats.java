/*
 * Sends a one-field event through AppExitHelper.onEvent, with the label as key and 1.0 as value,
 * and logs the event id and label when Logger reports debug mode.
 */
package com.dratetia.libraries.clinfo.analytics;

import android.content.Context;
import android.util.Log;

import cn.branonex.common.AppExitHelper;
import com.dratetia.support.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class EventStats {

    public static void record(Context context, String eventId, String label) {
        // A null context ends the call before anything is logged or sent.
        if (context == null) {
            return;
        }
        if (Logger.isDebug()) {
            Log.i("事件", eventId + " - " + label);
        }
        Map<String, Object> data = new HashMap<>();
        data.put(label, 1d);
        AppExitHelper.onEvent(context, eventId, data);
    }
}
