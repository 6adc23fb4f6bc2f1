/*
 * End-to-end tests for writing and sending a forum topic from SendActivity against a stub server.
 * signIn stores a user and token and resets two static singletons so drafts start empty in each
 * test. start opens the screen through SendActivity.start from a host activity, passing a forum id
 * and name, then builds the screen from the intent that was fired. send taps the OK item; the
 * screen then starts ServiceSubmitTopic, which the test runs itself, and the stub server stores
 * each accepted topic under "community_topic". Drafts are read back through SendManager's client
 * for user "10001".
 */
package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.service.ServiceSubmitTopic;
import com.branonex.libries.topic.fragment.NormalFragment;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.google.gson.JsonObject;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.storage.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** Writing a topic in SendActivity as the forum menu opens it (NormalFragment), and sending it. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    /**
     * The stub server is shared through AppTestSupport; sent topics are read back from it.
     */
    private StubServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // User id "10001" is the uid expected in sent topics and used in every draft query.
        AccountStore.saveUserInfo(app, "10001", "测试车主", "", "13800138000");
        AccountStore.saveAcToken(app, "token-10001");
        // the draft database and its client are kept per process; each test has a new application
        for (String[] f : new String[][]{{"com.branonex.libries.send.courier.SendManager", "sendClient"},
                {"com.branonex.libries.send.db.DraftDbHelper", "instance"}}) {
            // The fields are static, so set(null, null) clears them; the next access then creates
            // them again for this test's application.
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private SendActivity open(String fid, String name) {
        return start(fid, name).get();
    }

    /**
     * Returns the controller, not the activity, so a test can drive the lifecycle itself, as the
     * draft test does.
     */
    private org.robolectric.android.controller.ActivityController<SendActivity> start(String fid, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("tag_forum_id", fid);
        bundle.putString("tag_topic_name", name);
        // The screen is started the way the app starts it, so the intent carries the fragment
        // class and the bundle.
        SendActivity.start(host, NormalFragment.class, bundle);
        return Robolectric.buildActivity(SendActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static void send(SendActivity activity) {
        ((ClToolbar) activity.findViewById(R.id.cs_navigationBar)).getMenu().performIdentifierAction(R.id.cs_menu_ok_btn, 0);
    }

    /** Runs the submit service the send screen started, as the system would. */
    private void runSubmitService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceSubmitTopic.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is created and given
        // one start command with flags 0 and startId 1.
        Robolectric.buildService(ServiceSubmitTopic.class, started).create().startCommand(0, 1);
    }

    /** The text of the latest tip (TipsToast). */
    private static String toast() {
        // Gives null when no toast has been shown yet; otherwise it joins all texts in the toast's
        // view, since the tip uses a custom view.
        return ShadowToast.getLatestToast() == null ? null
                : String.join("", AppTestSupport.texts(ShadowToast.getLatestToast().getView()));
    }

    /**
     * All topics the stub server holds, including any from earlier tests, which is why tests
     * compare sizes.
     */
    private List<JsonObject> sent() {
        return server.data().stored("community_topic");
    }

    @Test
    public void aTopicWithTextAndAPhotoIsSentAndOpens() throws Exception {
        // The count is taken first so that the new topic can be found as the one added last.
        int before = sent().size();
        SendActivity activity = open("101", "新车交流");
        assertEquals("新车交流", ((TextView) activity.findViewById(R.id.cs_send_forum)).getText().toString());
        ((EditText) activity.findViewById(R.id.cs_send_content)).setText("第一次发帖，新车开了三百公里");

        // pick a photo: the photo screen answers the fragment's request with its path
        File photo = File.createTempFile("topic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        activity.findViewById(R.id.cs_send_add_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendPhotoActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The result is delivered as the photo screen would send it, with the path list under
        // "photos".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", paths));
        assertEquals("1", ((TextView) activity.findViewById(R.id.cs_send_photo_count)).getText().toString());

        send(activity);
        // The screen closes right after send; the upload runs in the service, not in the screen.
        assertTrue(activity.isFinishing());
        runSubmitService();
        // Waits until the server holds one more topic than before.
        AppTestSupport.waitFor(() -> sent().size() > before);

        JsonObject topic = sent().get(sent().size() - 1);
        assertEquals("101", topic.get("fid").getAsString());
        assertEquals("10001", topic.get("uid").getAsString());
        assertEquals(1, topic.getAsJsonArray("img").size());
        // The user's waiting queue empties once submission is done.
        AppTestSupport.waitFor(() -> SendManager.getSendClient(app).getWaitingDrafts("10001").isEmpty());

        // the sent topic opens in the topic screen
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the topic by the tid the server gave it.
        ForumSingleActivity.startByTopic(host, topic.get("tid").getAsString());
        ForumSingleActivity single = Robolectric.buildActivity(ForumSingleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        android.support.v7.widget.RecyclerView list = single.findViewById(com.dratetia.libraries.clcommunity.R.id.clcom_topic_reply_list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // RecyclerView creates its children only after measure and layout; the width is exactly
        // 1080 and the height is at most 4000.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The first row is the topic head, which shows the sent text as its title.
        assertEquals("第一次发帖，新车开了三百公里", ((TextView) list.getChildAt(0)
                .findViewById(com.dratetia.libraries.clcommunity.R.id.clcom_topic_title)).getText().toString());
    }

    @Test
    public void anEmptyTopicOrOneWithoutForumIsRefused() {
        SendActivity activity = open("101", "新车交流");
        ((EditText) activity.findViewById(R.id.cs_send_content)).setText("   ");
        send(activity);
        // Whitespace-only content is refused before any forum check.
        assertEquals("输入内容不能为空", toast());

        activity = open(null, null);
        ((EditText) activity.findViewById(R.id.cs_send_content)).setText("没选车轮会");
        send(activity);
        assertEquals("还没有选择车轮会", toast());
        assertTrue(!activity.isFinishing());
        // A refused topic starts no submit service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leavingUnsentKeepsADraftThatTheNextScreenShows() {
        org.robolectric.android.controller.ActivityController<SendActivity> screen = start("102", "二手车置换");
        ((EditText) screen.get().findViewById(R.id.cs_send_content)).setText("写到一半的帖子");
        // Leaving through the lifecycle without sending stores exactly one draft.
        screen.pause().stop().destroy();
        assertEquals(1, SendManager.getSendClient(app).countDrafts("10001"));

        // Opened without a forum, the screen restores the draft's text and its forum.
        SendActivity again = open(null, null);
        assertEquals("写到一半的帖子", ((EditText) again.findViewById(R.id.cs_send_content)).getText().toString());
        assertEquals("二手车置换", ((TextView) again.findViewById(R.id.cs_send_forum)).getText().toString());
    }

    @Test
    public void aTopicTheServerRefusesGoesBackToTheDrafts() {
        SendActivity activity = open("999", "不存在的会");
        ((EditText) activity.findViewById(R.id.cs_send_content)).setText("发到不存在的车轮会");
        send(activity);
        runSubmitService();
        // The refusal arrives as a toast from the service's work, so the test waits for it.
        AppTestSupport.waitFor(() -> "车轮会不存在".equals(toast()));
        assertEquals("车轮会不存在", toast());
        // The refused topic is back among the drafts.
        assertEquals(1, SendManager.getSendClient(app).countDrafts("10001"));
        // It is kept as a draft but is not queued to be sent again.
        assertTrue(SendManager.getSendClient(app).getWaitingDrafts("10001").isEmpty());
    }
}
