/*
 * Robolectric tests of the analytics pipeline against a local stub server. setUp nulls the static
 * session, stores and database singletons by reflection, then points the app's hosts at the server
 * through a system property. One test logs a batch of events, then waits for the upload and for
 * the store to empty. Another sends a failing request through the shared HTTP client and checks
 * both the request-stat row and the interceptor's log ring. A third checks how startup and
 * duration rows are recorded.
 */
package cn.branonex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.branonex.analytics.db.EventLogStore;
import cn.branonex.analytics.db.LogDatabase;
import cn.branonex.analytics.db.RequestStatDb;
import cn.branonex.analytics.db.RequestStatStore;
import cn.branonex.stat.model.EventLog;
import cn.branonex.network.logging.LogInterceptor;
import cn.branonex.stat.model.NetworkRecord;

import com.dratetia.support.network.ApiFactory;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    private StubServer server;
    private Context context;

    /**
     * Sets a static field to null by reflection so that the next use builds it again; this reaches
     * private fields but fails on final ones.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // the stores and the session are kept for the app's life: start each test with this app's
        clear(Analytics.class, "session");
        clear(Analytics.class, "requestStatStore");
        clear(LogDatabase.class, "instance");
        clear(RequestStatDb.class, "instance");
        // The server's host setting goes into the app.hosts property before any upload can run.
        server = StubServer.start(0);
        System.setProperty("app.hosts", server.hostSetting());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared before the next test sets its own.
        System.clearProperty("app.hosts");
        server.stop();
    }

    @Test
    public void loggedEventsAreUploadedToTheCollectorThenCleared() throws Exception {
        // One event with a parameter map plus EVENTS_PER_UPLOAD - 1 plain ones make exactly one
        // batch; with a batch size of 10 the names run open_price, tap_1 … tap_9.
        Analytics.onEvent(context, "open_price", Collections.singletonMap("brand", 12));
        for (int i = 1; i < Analytics.EVENTS_PER_UPLOAD; i++) {
            Analytics.onEvent(context, "tap_" + i);
        }

        EventLogStore store = new EventLogStore(context);
        List<EventLog> pending = store.getPendingEvents();
        // Polls every 100 ms for up to 10 s, until the server holds a full batch and the store has
        // nothing pending.
        long deadline = System.currentTimeMillis() + 10000;
        while ((server.data().stored("analytics").size() < Analytics.EVENTS_PER_UPLOAD || !pending.isEmpty())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            pending = store.getPendingEvents();
        }

        List<JsonObject> received = server.data().stored("analytics");
        // The loop can also end on the deadline, so the count is asserted here rather than
        // assumed.
        assertEquals(Analytics.EVENTS_PER_UPLOAD, received.size());
        Set<String> names = new HashSet<String>();
        for (JsonObject record : received) {
            names.add(record.get("en").getAsString());
            if (record.get("en").getAsString().equals("open_price")) {
                assertEquals(12, record.getAsJsonObject("p").get("brand").getAsInt());
            }
            // Every record's c.oudid must equal the app's package name.
            assertEquals(context.getPackageName(), record.getAsJsonObject("c").get("oudid").getAsString());
        }
        assertTrue(names.contains("open_price") && names.contains("tap_9"));
        // uploaded rows are gone from the store
        assertTrue(pending.isEmpty());
    }

    @Test
    public void failedAnswerOfAnAppServerIsLoggedWithItsIndexAndKeptForTheRequestStats() throws Exception {
        // through the one client of the app, with the interceptors the application registers
        int index = ((AtomicInteger) LogInterceptor.getIndexLazy().getValue()).get();
        // The server answers this path with 404, which is the failure under test.
        Request request = new Request.Builder().url("http://owner.example/TradeInCar/noSuchPath").build();
        try (Response response = ApiFactory.getClient().newCall(request).execute()) {
            assertEquals(404, response.code());
        }

        NetworkRecord kept = null;
        // Keeps the last stored row whose URL ends with the path.
        for (NetworkRecord record : new RequestStatStore(context).getPendingRequestStats()) {
            kept = record.httpInfo.url.endsWith("/TradeInCar/noSuchPath") ? record : kept;
        }
        assertTrue(kept != null);
        assertEquals("GET", kept.httpInfo.method);
        assertEquals(404, kept.httpInfo.statusCode);
        // its exchange took the next index and that slot of the log ring
        assertTrue(((AtomicInteger) LogInterceptor.getIndexLazy().getValue()).get() > index);
        boolean logged = false;
        for (StringBuilder slot : LogInterceptor.getBuilderPool()) {
            // A slot counts only if it holds both the path and the server's error message.
            logged |= slot.toString().contains("TradeInCar/noSuchPath") && slot.toString().contains("no such endpoint");
        }
        assertTrue(logged);
    }

    @Test
    public void startupDurationRowsWaitForTheNextStart() {
        EventLogStore store = new EventLogStore(context);
        AnalyticsSession session = new AnalyticsSession(context);
        store.recordStartup(session);
        store.recordStartup(session);

        // two starts, but only the first start's duration: the newest is still running
        int starts = 0;
        int durations = 0;
        for (EventLog log : store.getPendingLogs()) {
            // Rows are counted by event name; rows with other names are ignored.
            starts += "sys_startup".equals(log.eventName) ? 1 : 0;
            durations += "sys_duration".equals(log.eventName) ? 1 : 0;
        }
        assertEquals(2, starts);
        assertEquals(1, durations);
    }
}
