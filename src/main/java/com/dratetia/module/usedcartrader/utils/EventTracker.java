/*
 * Sends analytics events through Analytics.onEvent under a category, each as a map from label to
 * 1.0. When EnvironmentConfig reports 2, it also logs the category and label pair. trackEvent just
 * forwards to track.
 */
package com.dratetia.module.usedcartrader.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.analytics.Analytics;

public class EventTracker {

    public static void track(Context context, String category, String label) {
        if (EnvironmentConfig.getEnvironment() == 2) Log.i("事件", category + " - " + label);
        sendEvent(context, category, label);
    }

    public static void trackEvent(Context context, String category, String label) {
        track(context, category, label);
    }

    private static void sendEvent(Context context, String category, String label) {
        // A new one-entry map is built on each call, with the label as key and 1.0 as value.
        Map<String, Double> maps = new HashMap<>();
        maps.put(label, 1.0);
        Analytics.onEvent(context, category, maps);
    }
}
