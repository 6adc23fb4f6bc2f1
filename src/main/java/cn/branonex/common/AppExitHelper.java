package cn.branonex.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage statistics of the app: which page is in front and for how long, and the events the screens
 * record (an event id with a map of labels). Records stay in memory until the app exits.
 */
public final class AppExitHelper {

    private static final String TAG = "AppStats";
    private static final int MAX_RECORDS = 500;

    private static final List<Map<String, Object>> records = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private static String currentPage;
    private static long resumedAt;

    private AppExitHelper() {
    }

    public static void onResume(Activity activity) {
        currentPage = activity.getClass().getName();
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause(Activity activity) {
        String page = activity.getClass().getName();
        if (page.equals(currentPage)) {
            Map<String, Object> data = new HashMap<>();
            data.put("duration", System.currentTimeMillis() - resumedAt);
            record("page:" + page, data);
            currentPage = null;
        }
    }

    public static void activityResumed(Activity activity) {
        onResume(activity);
    }

    public static void activityPaused(Activity activity) {
        onPause(activity);
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> data) {
        if (context == null || eventId == null) {
            return;
        }
        record(eventId, data);
    }

    /** Ends the session: the records of this run are dropped. */
    public static void onExit(Context context) {
        Log.i(TAG, "exit after " + records.size() + " records");
        records.clear();
        currentPage = null;
    }

    private static void record(String eventId, Map<String, ?> data) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("event", eventId);
        entry.put("time", System.currentTimeMillis());
        if (data != null) {
            entry.put("data", new HashMap<String, Object>(data));
        }
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(entry);
        }
        Log.d(TAG, eventId + " " + data);
    }
}
