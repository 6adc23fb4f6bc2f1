package com.dratetia.libraries.clwelfare.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.branonex.common.AppExitHelper;

import com.dratetia.libraries.clwelfare.stat.StatsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the welfare pages: an event id and a label, recorded by the app's statistics
 * ({@link AppExitHelper}). The label is the only key, with the value 1.
 */
public class ClStatistics {

    public static void onEvent(Context context, String eventId, String label) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (StatsConfig.debug) {
            Log.i("ClStatistics", eventId + " - " + label);
        }
        Map<String, Object> data = new HashMap<>();
        data.put(label == null ? "" : label, 1d);
        AppExitHelper.onEvent(context, eventId, data);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void track(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void onBannerClick(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void openAndTrack(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }
}
