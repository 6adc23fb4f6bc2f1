package com.dratetia.libraries.clinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.ui.atlas.InfoReplyActivity;
import com.dratetia.support.clchelun.ui.ClDratetiaInfoActivity;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.network.ApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.prefs.UserPrefs;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reply list of a topic, opened through the news entry route: its replies and a reply sent from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InfoReplyActivityTest {

    /** The screen the news entry ("dratetia:info", type "atlasReply") opens for tid. */
    private static InfoReplyActivity openThroughRoute(String tid) {
        Bundle extras = new Bundle();
        extras.putString("type", "atlasReply");
        extras.putString("tid", tid);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(CourierManager.getInstance().navigate(app,
                new CourierRequest.CourierRequestBuilder().target("dratetia:info").extras(extras).build()));
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClDratetiaInfoActivity.class.getName(), route.getComponent().getClassName());
        ClDratetiaInfoActivity entry = Robolectric.buildActivity(ClDratetiaInfoActivity.class, route).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(InfoReplyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
        return Robolectric.buildActivity(InfoReplyActivity.class, next).setup().visible().get();
    }

    private static boolean shows(InfoReplyActivity screen, String text) {
        return AppTestSupport.texts(screen.findViewById(R.id.tieba_single_listview)).contains(text);
    }

    private static void signIn(String uid, String token) {
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, uid, "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(app, token);
    }

    private static void reply(InfoReplyActivity screen, String text) {
        screen.findViewById(R.id.send_input_et).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheRepliesAndAReplySentFromTheScreen() throws Exception {
        StubServer server = AppTestSupport.server();
        signIn("10001", "token-10001");
        int before = server.data().stored("info_reply").size();

        InfoReplyActivity screen = openThroughRoute("9001");
        AppTestSupport.waitFor(() -> shows(screen, "这价格很有诚意，周末去店里看看。"));
        assertTrue(shows(screen, "这价格很有诚意，周末去店里看看。"));
        // the no-reply placeholder is not shown over the replies
        assertFalse(shows(screen, screen.getString(R.string.clinfo_no_post)));

        reply(screen, "图集里的内饰很漂亮");
        AppTestSupport.waitFor(() -> shows(screen, "图集里的内饰很漂亮"));
        assertTrue(shows(screen, "图集里的内饰很漂亮"));
        assertEquals(before + 1, server.data().stored("info_reply").size());
        assertEquals("9001", server.data().stored("info_reply").get(before).get("tid").getAsString());
    }

    @Test
    public void anEmptyReplyIsRefusedWithTheServersMessage() throws Exception {
        StubServer server = AppTestSupport.server();
        signIn("10002", "token-10002");
        int before = server.data().stored("info_reply").size();

        InfoReplyActivity screen = openThroughRoute("9002");
        AppTestSupport.waitFor(() -> shows(screen, "荣耀版配置确实升级了不少。"));
        reply(screen, "  ");
        AppTestSupport.waitFor(() -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.data().stored("info_reply").size());
    }

    @Test
    public void aReplyLikeCanOnlyBeTakenBackOnce() throws Exception {
        AppTestSupport.server();
        signIn("10001", "token-10001");
        PostService api = ApiFactory.create(PostService.class);
        assertEquals(1, api.admireReply("9007", api.getPostsByType("post/byctime", "9007", null, 1, 20, null, null, null)
                .execute().body().data.post.get(0).pid).execute().body().code);
        String pid = api.listPosts("post/byctime", null, "9007", 0, 20, null, null, null).execute().body().data.post.get(0).pid;
        PostResult first = api.unadmire("9007", pid).execute().body();
        PostResult again = api.unadmire("9007", pid).execute().body();
        assertEquals(1, first.code);
        assertEquals(18, again.code);
    }

    @Test
    public void theReplyListIsPagedByItemOffset() throws Exception {
        AppTestSupport.server();
        signIn("10002", "token-10002");
        PostService api = ApiFactory.create(PostService.class);
        for (int i = 1; i <= 21; i++) {
            assertEquals(1, api.sendReply("9016", null, 0, "第" + i + "条").execute().body().code);
        }
        assertEquals(20, api.listPosts("post/byctime", null, "9016", 0, 20, null, null, null).execute().body().data.post.size());
        List<ReplyToMeModel> second = api.listPosts("post/byctime", null, "9016", 20, 20, null, null, null).execute().body().data.post;
        assertEquals(1, second.size());
        assertEquals("第21条", second.get(0).content);
    }
}
