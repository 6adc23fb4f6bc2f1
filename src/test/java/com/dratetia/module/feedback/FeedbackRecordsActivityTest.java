/*
 * Checks the feedback-records list and the unread badge on the help page's records menu item, each
 * test against a fresh stub server, because listing the records reads the replies and so changes
 * the unread state. The first test lays the list out by hand so every row is bound, then checks a
 * question's text comes before its reply's. The second opens the help page, follows the records
 * item into the list, then opens the help page again to see the badge hidden once the records were
 * read. Each test points app.hosts at its own server and then moves it off again.
 */
package com.dratetia.module.feedback;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help page's records menu and the user's earlier feedback with its replies. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRecordsActivityTest {

    @Test
    public void recordsShowEachFeedbackFollowedByItsReplies() throws Exception {
        // a server of its own: listing the records reads the replies, which the 我的 tab's 意见反馈 dot shows while unread
        StubServer server = StubServer.start(0);
        // The fresh server's host setting replaces the shared one for the screens built below.
        System.setProperty("app.hosts", server.hostSetting());
        FeedbackRecordsActivity activity = Robolectric.buildActivity(FeedbackRecordsActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.fb_feedback_records_rv);
        // The records answer arrives asynchronously; the wait ends once the adapter holds at least
        // two items.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // A RecyclerView binds only the rows that fit inside its bounds, so an exact measure and
        // layout of 1080 by 20000 pixels gives every row room and texts() sees them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        List<String> texts = AppTestSupport.texts(list);
        int question = texts.indexOf("过户计算器选择城市后没有反应");
        int reply = texts.indexOf("请更新到最新版本后再试一次。");
        // indexOf returns -1 for a missing text, so question >= 0 checks presence and reply >
        // question checks the reply comes after its question; the full text list is the failure
        // message.
        assertTrue(texts.toString(), question >= 0);
        assertTrue(texts.toString(), reply > question);
        assertTrue(texts.contains("客服小宝"));
        // At least two records are listed by the server; more may exist.
        assertTrue(server.data().list("feedback_records").size() >= 2);
        // The shared server is fetched before this test's own server stops.
        AppTestSupport.server();
        server.stop();
    }

    /** The help page's records item carries a badge while a reply is unread; listing the records reads them. */
    @Test
    public void helpPageBadgeShowsUnreadRepliesUntilTheRecordsAreOpened() throws Exception {
        // The shared server's host setting is read first so the finally block can point app.hosts
        // back at it.
        String shared = AppTestSupport.server().hostSetting();
        StubServer fresh = StubServer.start(0);
        System.setProperty("app.hosts", fresh.hostSetting());
        try {
            FeedbackActivity help = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
            View badge = badge(help);
            // The unread answer comes asynchronously, so the badge is polled until it shows.
            AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, badge.getVisibility());

            // The records item uses an action view, so the click goes to that view rather than
            // through the menu.
            recordsItem(help).getActionView().performClick();
            Intent records = shadowOf(help).getNextStartedActivity();
            assertEquals(FeedbackRecordsActivity.class.getName(), records.getComponent().getClassName());
            // Building the records screen from the started intent is what reads the replies on the
            // fresh server.
            FeedbackRecordsActivity list = Robolectric.buildActivity(FeedbackRecordsActivity.class, records).setup().get();
            RecyclerView rv = list.findViewById(R.id.fb_feedback_records_rv);
            AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 1);

            // The unread state is asked for on resume: the badge is shown before, so its hiding is the answer's.
            ActivityController<FeedbackActivity> again = Robolectric.buildActivity(FeedbackActivity.class).create().start();
            View badgeAgain = badge(again.get());
            badgeAgain.setVisibility(View.VISIBLE);
            // Resuming is what asks for the unread state; visible() then attaches the window.
            again.resume().visible();
            AppTestSupport.waitFor(() -> badgeAgain.getVisibility() == View.GONE);
            assertEquals(View.GONE, badgeAgain.getVisibility());
        } finally {
            // Restored before stopping the fresh server so later tests reach the shared one.
            System.setProperty("app.hosts", shared);
            fresh.stop();
        }
    }

    private static MenuItem recordsItem(FeedbackActivity activity) {
        // The records entry is the item with id 1 of the help page's toolbar menu.
        return ((ClToolbar) activity.findViewById(R.id.clfb_title_bar)).getMenu().findItem(1);
    }

    private static View badge(FeedbackActivity activity) {
        // The badge view lives inside the records item's action view, read through the support
        // library's MenuItemCompat.
        return MenuItemCompat.getActionView(recordsItem(activity)).findViewById(R.id.fb_badge_record_iv);
    }
}
