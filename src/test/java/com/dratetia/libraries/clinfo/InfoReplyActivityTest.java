/*
 * Checks the reply list screen InfoReplyActivity, which is reached through the courier route
 * "dratetia:info" rather than opened directly. The route's entry activity starts the reply screen
 * and finishes itself. Tests read the list's rows, send replies through the send bar's dialog,
 * check the share sheet and the tips dialogs, and scroll back to the first reply. Two tests call
 * PostService from ApiFactory directly against the stub server to check taking back a reply like
 * and paging replies by offset. Users are saved through UserPrefs before the screen opens. The
 * network-failure test swaps app.hosts for a stopped server and restores it.
 */
package com.dratetia.libraries.clinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.share.core.ShareDialogView;
import com.dratetia.libraries.clinfo.ui.atlas.InfoReplyActivity;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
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
import org.robolectric.shadows.ShadowDialog;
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
        // navigate must report that it handled the request, and it must have started an intent
        // from the application context.
        assertTrue(CourierManager.getInstance().navigate(app,
                new CourierRequest.CourierRequestBuilder().target("dratetia:info").extras(extras).build()));
        // The intent is read from the application's shadow because navigate was given the
        // application and not an activity.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClDratetiaInfoActivity.class.getName(), route.getComponent().getClassName());
        // setup() on the entry activity is what starts the reply screen. Its intent is then read
        // from the entry's own shadow.
        ClDratetiaInfoActivity entry = Robolectric.buildActivity(ClDratetiaInfoActivity.class, route).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(InfoReplyActivity.class.getName(), next.getComponent().getClassName());
        // The entry finishes itself after it forwards the request.
        assertTrue(entry.isFinishing());
        // The reply screen is built from the forwarded intent, so it gets the extras that the
        // route produced from "type" and "tid".
        return Robolectric.buildActivity(InfoReplyActivity.class, next).setup().visible().get();
    }

    private static boolean shows(InfoReplyActivity screen, String text) {
        // Searches only the reply list, whose rows appear only once they are laid out.
        return AppTestSupport.texts(screen.findViewById(R.id.tieba_single_listview)).contains(text);
    }

    private static void signIn(String uid, String token) {
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, uid, "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(app, token);
    }

    private static void reply(InfoReplyActivity screen, String text) {
        // Taps once without waiting. Callers first wait for a reply to show, which the detail
        // screen's helper does inside its own loop.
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
        // get(before) is the record this test added, stored under topic 9001.
        assertEquals("9001", server.data().stored("info_reply").get(before).get("tid").getAsString());
    }

    @Test
    public void anEmptyReplyIsRefusedWithTheServersMessage() throws Exception {
        StubServer server = AppTestSupport.server();
        signIn("10002", "token-10002");
        int before = server.data().stored("info_reply").size();

        InfoReplyActivity screen = openThroughRoute("9002");
        AppTestSupport.waitFor(() -> shows(screen, "荣耀版配置确实升级了不少。"));
        // A reply made only of spaces is sent.
        reply(screen, "  ");
        // A toast with the refusal text is awaited, and the store is then checked to be unchanged.
        AppTestSupport.waitFor(() -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.data().stored("info_reply").size());
    }

    /** Taps the share icon once the topic has come with its replies; the dialog last shown. */
    private static Dialog tapShare(InfoReplyActivity screen) {
        // The share tap comes only after a reply is listed, the point from which the topic is
        // treated as loaded.
        AppTestSupport.waitFor(() -> shows(screen, "这价格很有诚意，周末去店里看看。"));
        screen.findViewById(R.id.share_icon_iv).performClick();
        // the sheet's grid lays out its entries on the main looper
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialogView
                && entry(ShadowDialog.getLatestDialog(), "朋友圈") != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The entry of the share sheet's grid that shows text. */
    private static View entry(Dialog sheet, String text) {
        // The grid is the first child of dialog_content. The method returns null while the entry
        // is not laid out.
        RecyclerView grid = (RecyclerView) ((ViewGroup) sheet.findViewById(R.id.dialog_content)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppTestSupport.texts(grid.getChildAt(i)).contains(text)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theShareIconOpensTheShareSheet() throws Exception {
        AppTestSupport.server();
        Dialog sheet = tapShare(openThroughRoute("9001"));
        assertTrue(sheet instanceof ShareDialogView && sheet.isShowing());
        assertTrue(entry(sheet, "朋友圈") != null && entry(sheet, "复制链接") != null);
    }

    @Test
    public void aRefusedMomentsShareShowsItsFailure() throws Exception {
        AppTestSupport.server();
        Dialog sheet = tapShare(openThroughRoute("9001"));
        // no app keys here: the share library ends the share in its error
        entry(sheet, "朋友圈").performClick();
        AppTestSupport.waitFor(() -> tipShown().contains("分享失败"));
        // The failure text is showing and the preparing text has gone.
        assertTrue(tipShown().toString(), tipShown().contains("分享失败") && !tipShown().contains("准备分享.."));
    }

    /** The texts of the tips dialogs showing over the screen. */
    private static List<String> tipShown() {
        List<String> out = new java.util.ArrayList<>();
        // Each dialog is counted once, in the order shown, and only while it is still showing as a
        // TipsDialog.
        for (Dialog d : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof TipsDialog && d.isShowing()) {
                out.addAll(AppTestSupport.texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }

    @Test
    // a short screen: scrolled to the last row, the first reply is out of view
    @Config(qualifiers = "h400dp")
    public void theCommentIconGoesBackToTheFirstReply() throws Exception {
        AppTestSupport.server();
        InfoReplyActivity screen = openThroughRoute("9001");
        AppTestSupport.waitFor(() -> shows(screen, "这价格很有诚意，周末去店里看看。"));
        RecyclerView list = screen.findViewById(R.id.tieba_single_listview);
        // Scrolls to the last row. On this short screen the first reply then leaves the list's
        // children.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.waitFor(() -> !shows(screen, "这价格很有诚意，周末去店里看看。"));
        assertFalse(shows(screen, "这价格很有诚意，周末去店里看看。"));

        screen.findViewById(R.id.comment_icon_iv).performClick();
        AppTestSupport.waitFor(() -> shows(screen, "这价格很有诚意，周末去店里看看。"));
        // The icon brings position 1, not 0, to the top of the list, and the first reply is
        // visible again.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The toast's text is read from its custom view, so the first text in that view is
        // compared.
        assertEquals("已成功达到沙发楼层", AppTestSupport.texts(ShadowToast.getLatestToast().getView()).get(0));
    }

    @Test
    public void aReplyLikeCanOnlyBeTakenBackOnce() throws Exception {
        AppTestSupport.server();
        signIn("10001", "token-10001");
        PostService api = ApiFactory.create(PostService.class);
        // Reads the first reply of topic 9007 through getPostsByType (page 1, 20 per page) and
        // likes it. The stub server answers an accepted like with code 1.
        assertEquals(1, api.admireReply("9007", api.getPostsByType("post/byctime", "9007", null, 1, 20, null, null, null)
                .execute().body().data.post.get(0).pid).execute().body().code);
        // The same reply is found again through listPosts at offset 0, giving the pid to take the
        // like back from.
        String pid = api.listPosts("post/byctime", null, "9007", 0, 20, null, null, null).execute().body().data.post.get(0).pid;
        PostResult first = api.unadmire("9007", pid).execute().body();
        PostResult again = api.unadmire("9007", pid).execute().body();
        assertEquals(1, first.code);
        // A second unadmire on the same pid gets a different code, 18, instead of 1.
        assertEquals(18, again.code);
    }

    @Test
    public void theReplyListIsPagedByItemOffset() throws Exception {
        AppTestSupport.server();
        signIn("10002", "token-10002");
        PostService api = ApiFactory.create(PostService.class);
        // Sends 21 replies to topic 9016, each accepted with code 1.
        for (int i = 1; i <= 21; i++) {
            assertEquals(1, api.sendReply("9016", null, 0, "第" + i + "条").execute().body().code);
        }
        // Offset 0 with a size of 20 returns 20 replies. This, and the single reply at offset 20,
        // means 9016 has no replies before this test.
        assertEquals(20, api.listPosts("post/byctime", null, "9016", 0, 20, null, null, null).execute().body().data.post.size());
        // Offset 20 skips 20 items: with 21 stored, one is left, the 21st sent.
        List<ReplyToMeModel> second = api.listPosts("post/byctime", null, "9016", 20, 20, null, null, null).execute().body().data.post;
        assertEquals(1, second.size());
        assertEquals("第21条", second.get(0).content);
    }

    @Test
    public void aReplyLikeThatCannotReachTheServerTellsTheUser() throws Exception {
        String shared = AppTestSupport.server().hostSetting();
        signIn("10001", "token-10001");
        InfoReplyActivity screen = openThroughRoute("9002");
        RecyclerView list = screen.findViewById(R.id.tieba_single_listview);
        AppTestSupport.waitFor(() -> rowWith(list, "荣耀版配置确实升级了不少。") != null);
        // The like control of the row that shows the reply, found once that row is laid out.
        View like = rowWith(list, "荣耀版配置确实升级了不少。").findViewById(R.id.right_one_tv);
        // a server that is gone: the request fails before any answer
        StubServer gone = StubServer.start(0);
        // app.hosts now names a stopped server, so the reply like gets no answer.
        System.setProperty("app.hosts", gone.hostSetting());
        gone.stop();
        try {
            like.performClick();
            AppTestSupport.waitFor(() -> tipShown().contains("网络不给力，请稍后重试"));
            assertTrue(tipShown().toString(), tipShown().contains("网络不给力，请稍后重试"));
        } finally {
            // Restores the shared stub server's setting whatever the outcome.
            System.setProperty("app.hosts", shared);
        }
    }

    /** The row of list that shows text (a child of the list), or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Only the list's attached children are searched. The method returns null when no laid-out
        // row shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
