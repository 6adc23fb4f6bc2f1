/*
 * Checks the topic screen, ForumSingleActivity, against a StubServer that this class starts
 * itself: a topic with its replies, an unknown topic, and an intent with no topic id. open goes
 * through ForumSingleActivity.startByTopic and builds the screen from the intent it started. list
 * lays the reply list out so its rows exist as children, and waitFor runs the main looper until
 * the loaded data shows.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForumSingleActivityTest {
    /**
     * Static, so it outlives test instances; it is started once and then reused.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Points app.hosts at the stub server for the screen's requests.
        System.setProperty("app.hosts", server.hostSetting());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 15000 ms without failing, so each test asserts afterwards the state it
        // waited for.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the posted main-looper work, then sleeps 20 ms so background loading
            // can finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so work posted during the final pass also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topic screen as ForumSingleActivity.startByTopic opens it. */
    private static ForumSingleActivity open(String tid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ForumSingleActivity.startByTopic(host, tid);
        Intent started = shadowOf(host).getNextStartedActivity();
        // visible() attaches the window, so the list can be measured and laid out.
        return Robolectric.buildActivity(ForumSingleActivity.class, started).setup().visible().get();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.clcom_topic_reply_list);
        // Re-measured on every call, so the children reflect the adapter's current items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopicWithItsReplies() {
        ForumSingleActivity activity = open("8100");
        // Waits for more than two items; the full list ends up with five.
        waitFor(() -> list(activity).getAdapter().getItemCount() > 2);

        RecyclerView list = list(activity);
        // the topic, its three replies, and the end of the list
        assertEquals(5, list.getAdapter().getItemCount());
        // Child 0 is the topic head, children 1 to 3 are the replies with floor 1 first, and child
        // 4 is the end row, a bare TextView.
        View head = list.getChildAt(0);
        assertEquals("提车一周，说说真实油耗", text(head, R.id.clcom_topic_title));
        assertEquals("山城车友", text(head, R.id.clcom_topic_author));
        assertEquals("新车交流", text(head, R.id.clcom_topic_forum));
        assertEquals("3条回复", text(head, R.id.clcom_topic_reply_count));

        View first = list.getChildAt(1);
        assertEquals("路虎不是虎", text(first, R.id.clcom_reply_author));
        assertEquals("1楼", text(first, R.id.clcom_reply_floor));
        assertEquals("这个油耗挺正常的，磨合期过了还能再低一点。", text(first, R.id.clcom_reply_content));
        assertEquals("测试车主", text(list.getChildAt(3), R.id.clcom_reply_author));
        assertEquals("没有更多回复了", ((TextView) list.getChildAt(4)).getText().toString());
    }

    @Test
    public void unknownTopicSaysSo() {
        ForumSingleActivity activity = open("999999");
        TextView alert = activity.findViewById(R.id.clcom_topic_alert);
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("帖子不存在或已被删除", alert.getText().toString());
        // An unknown topic leaves the reply list with no items at all.
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void withoutAnIdTheScreenCloses() {
        ForumSingleActivity activity = Robolectric.buildActivity(ForumSingleActivity.class, new Intent()).setup().get();
        // An intent with no topic id makes the screen finish during setup.
        assertTrue(activity.isFinishing());
    }
}
