/*
 * Exercises a forum's page, ForumMainAreaActivity, against the stub server, with a signed-in user
 * saved before each test. open starts the page through its companion starter and builds it from
 * the intent that call produced. rows waits for the topic list, lays it out and reduces each row
 * to its texts joined by "|", so tests match rows by a prefix such as title|author|. The tests
 * cover the topic list and its paging, an unknown forum, sending a topic through SendActivity and
 * ServiceSubmitTopic, keeping an unsent topic as a draft, and the reminder alarm scheduled for an
 * admin.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.draft.ForumDraftActivity;
import com.branonex.libries.send.service.ServiceSubmitTopic;
import com.branonex.libries.topic.SendActivity;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.storage.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A forum's page (ForumMainAreaActivity with FragmentClassifyBar): its topics, sending to it, its drafts. */
@RunWith(RobolectricTestRunner.class)
public class ForumMainAreaActivityTest {
    /**
     * The test application, used for its shared preferences, its alarm service and the services it
     * started.
     */
    private Application app;

    @Before
    public void signIn() throws Exception {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AccountStore.saveUserInfo(app, "10001", "测试车主", "", "13800138000");
        AccountStore.saveAcToken(app, "token-10001");
        // Sets two static fields to null by reflection, sendClient of SendManager and instance of
        // DraftDbHelper, so no object stored there by an earlier test carries over into this one.
        for (String[] f : new String[][]{{"com.branonex.libries.send.courier.SendManager", "sendClient"},
                {"com.branonex.libries.send.db.DraftDbHelper", "instance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static ActivityController<ForumMainAreaActivity> open(String fid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ForumMainAreaActivity.Companion.startActivity(host, fid);
        // visible() attaches the window, so the toolbar menu and the list can be used.
        return Robolectric.buildActivity(ForumMainAreaActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
    }

    /** The texts of the topic rows shown, once the list has some. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.clcom_forum_topic_list);
        // Waits for at least one topic before measuring, since measuring an empty list would yield
        // no rows.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes one string of its texts joined by "|", for example
            // title|author|..., which is what the asserts below match.
            out.add(String.join("|", AppTestSupport.texts(list.getChildAt(i))));
        }
        return out;
    }

    private static void menu(ForumMainAreaActivity activity, int id) {
        // Runs the toolbar menu item with that id as if it were tapped, with no flags.
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void showsTheForumsTopicsAndSendsANewOneToIt() {
        ForumMainAreaActivity activity = open("101").get();
        List<String> rows = rows(activity);
        assertEquals("新车交流", activity.getToolbar().getTitle().toString());
        // The last row is topic 8100, which is opened below; rows.toString() serves as the failure
        // message.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).startsWith("提车一周，说说真实油耗|山城车友|"));
        for (String row : rows) {
            assertFalse(row, row.startsWith("旧车置换新车"));
        }
        // a topic row opens the topic screen
        RecyclerView list = activity.findViewById(R.id.clcom_forum_topic_list);
        // rows.size() - 1 is the last laid-out row, the same one checked above.
        list.getChildAt(rows.size() - 1).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity.class.getName(), topic.getComponent().getClassName());
        // The topic screen gets the topic id as the tag_tiezi_id extra.
        assertEquals("8100", topic.getStringExtra("tag_tiezi_id"));

        // the send item opens the topic screen for this forum
        menu(activity, R.id.menu_forum_send_topic);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), next.getComponent().getClassName());
        SendActivity send = Robolectric.buildActivity(SendActivity.class, next).setup().get();
        ((EditText) send.findViewById(com.branonex.libries.send.R.id.cs_send_content)).setText("新车交流会的新话题");
        ((com.dratetia.libraries.clui.toolbar.ClToolbar) send.findViewById(com.branonex.libries.send.R.id.cs_navigationBar))
                .getMenu().performIdentifierAction(com.branonex.libries.send.R.id.cs_menu_ok_btn, 0);
        // Tapping OK starts ServiceSubmitTopic, but Robolectric does not run it, so the test
        // builds the service from that intent and delivers one start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(ServiceSubmitTopic.class, service).create().startCommand(0, 1);

        // the sent topic comes first once the send has ended
        AppTestSupport.waitFor(() -> rows(activity).get(0).startsWith("新车交流会的新话题|测试车主|"));
        assertTrue(rows(activity).get(0).startsWith("新车交流会的新话题|测试车主|"));
    }

    @Test
    public void theNextPageLoadsWhenTheListReachesItsEnd() {
        ForumMainAreaActivity activity = open("102").get();
        RecyclerView list = activity.findViewById(R.id.clcom_forum_topic_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The first page holds 20 topics.
        assertEquals(20, list.getAdapter().getItemCount());
        // all 20 rows fit the measured list, so it is at its end and asks for the next page
        rows(activity);
        // The 21st topic comes from the next page, so the count goes from 20 to 21.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 21);
        List<String> rows = rows(activity);
        assertEquals(21, rows.size());
        // Index 20 is the first row of the second page.
        assertTrue(rows.get(20), rows.get(20).startsWith("置换经验分享第20期|电车小白|"));
    }

    @Test
    public void anUnknownForumShowsTheServersMessage() {
        ForumMainAreaActivity activity = open("999").get();
        // An unknown forum fills no list; the alert view becomes visible with the server's text
        // instead.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.clcom_forum_alert).getVisibility() == View.VISIBLE);
        assertEquals("车轮会不存在", ((android.widget.TextView) activity.findViewById(R.id.clcom_forum_alert)).getText().toString());
    }

    @Test
    public void theDraftsItemShowsOnlyWithDraftsAndListsThem() {
        ForumMainAreaActivity activity = open("102").get();
        // The drafts item stays hidden while no draft exists.
        assertFalse(activity.getToolbar().getMenu().findItem(R.id.clcom_menu_forum_main_draft).isVisible());
        // the send item needs the forum, which comes with its topics
        RecyclerView topics = activity.findViewById(R.id.clcom_forum_topic_list);
        AppTestSupport.waitFor(() -> topics.getAdapter().getItemCount() > 0);

        // a topic left unsent is kept as a draft (sending needs the forum, which comes with the topic list)
        rows(activity);
        // The rows call above only waits and lays out; its texts are not used.
        menu(activity, R.id.menu_forum_send_topic);
        ActivityController<SendActivity> send = Robolectric.buildActivity(SendActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ((EditText) send.get().findViewById(com.branonex.libries.send.R.id.cs_send_content)).setText("还没写完");
        // Pausing, stopping and destroying SendActivity without tapping OK leaves the text unsent,
        // and it is kept as a draft.
        send.pause().stop().destroy();

        // A newly opened page reads the drafts again, so the item now shows.
        activity = open("102").get();
        assertTrue(activity.getToolbar().getMenu().findItem(R.id.clcom_menu_forum_main_draft).isVisible());
        menu(activity, R.id.clcom_menu_forum_main_draft);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumDraftActivity.class.getName(), next.getComponent().getClassName());
        ForumDraftActivity drafts = Robolectric.buildActivity(ForumDraftActivity.class, next).setup().get();
        ListView list = drafts.findViewById(R.id.clcom_draft_list);
        assertEquals(1, list.getAdapter().getCount());
        // One draft, listed as a bracketed name followed by the content typed.
        assertEquals("[二手车置换] 还没写完", list.getAdapter().getItem(0));
    }

    @Test
    public void anAdminOpeningAForumGetsTheManagerReminderScheduled() {
        // commit() writes admin_type 1 at once, so the value is in place before the page is
        // created.
        app.getSharedPreferences("dratetia_userinfo", Context.MODE_PRIVATE).edit().putString("admin_type", "1").commit();
        open("101");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Opening the page as an admin leaves an alarm scheduled.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
