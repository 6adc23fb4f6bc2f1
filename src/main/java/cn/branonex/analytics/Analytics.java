package cn.branonex.analytics;

import android.content.Context;

import cn.branonex.analytics.db.RequestStatStore;
import cn.branonex.analytics.upload.DataUploader;
import cn.branonex.stat.model.NetworkRecord;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics: events go to the event store (uploaded in batches to the collector),
 * failed requests to the request-stat store. The session starts with the first call.
 */
public final class Analytics {
    /** Events stored since the last upload that start the next one. */
    static final int EVENTS_PER_UPLOAD = 10;

    /** Writes upload bodies: only the fields marked for the wire. */
    public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static volatile AnalyticsSession session;
    private static volatile RequestStatStore requestStatStore;

    private Analytics() {
    }

    public static boolean isInitialized() {
        return session != null;
    }

    private static AnalyticsSession session(Context context) {
        if (session == null) {
            synchronized (Analytics.class) {
                if (session == null) {
                    AnalyticsSession created = new AnalyticsSession(context);
                    created.startFlushTimer();
                    session = created;
                }
            }
        }
        return session;
    }

    public static void onEvent(Context context, String eventId) {
        AnalyticsSession s = session(context);
        s.eventLogger.recordEvent(s, eventId);
        uploadWhenDue(s);
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> params) {
        AnalyticsSession s = session(context);
        s.eventLogger.recordEventWithParams(s, eventId, new HashMap<String, Object>(params));
        uploadWhenDue(s);
    }

    private static void uploadWhenDue(AnalyticsSession s) {
        if (s.eventLogger.getEventCount() >= EVENTS_PER_UPLOAD) {
            DataUploader.uploadEvents(s);
        }
    }

    public static void onRequest(Context context, NetworkRecord record) {
        if (requestStatStore == null) {
            synchronized (Analytics.class) {
                if (requestStatStore == null) {
                    requestStatStore = new RequestStatStore(context.getApplicationContext());
                }
            }
        }
        requestStatStore.saveRequestStat(record);
    }
}
