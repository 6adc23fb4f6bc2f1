/*
 * Checks the article screen InfoDetailActivity under Robolectric against the stub server. The
 * article's replies and its related articles appear in the one RecyclerView, and replies and
 * favourites are read back from the server's stored records. Share actions are checked through the
 * share sheet, the clipboard, toasts and the tips dialogs. The helpers open the screen with the
 * same id in "info_id" and "info_tid", and they tap again until the screen answers before driving
 * it. Tests that need a user save one through UserPrefs before opening the screen. One test points
 * the "app.hosts" property at a stopped server to make a request fail, and restores the shared
 * setting in a finally block.
 */
package com.dratetia.libraries.clinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.share.core.ShareDialogView;
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.prefs.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen: the article, its replies from the stub server, and a reply sent from it. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so the reply rows below the article and its related items are laid out
@Config(qualifiers = "h2000dp")
public class InfoDetailActivityTest {

    /**
     * The same id goes into both extras. visible() attaches the window, so rows are laid out and
     * can take clicks.
     */
    private static InfoDetailActivity open(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class);
        intent.putExtra("info_id", tid);
        intent.putExtra("info_tid", tid);
        return Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().visible().get();
    }

    /**
     * Searches only inside the reply list, so article text outside the list never counts as a
     * match.
     */
    private static boolean shows(InfoDetailActivity screen, String text) {
        return AppTestSupport.texts(screen.findViewById(R.id.information_reply_listview)).contains(text);
    }

    /**
     * All replies the stub server has stored, across topics. Tests compare the size before and
     * after, never the whole list.
     */
    private static List<JsonObject> sentReplies(StubServer server) {
        return server.data().stored("info_reply");
    }

    /** Types into the reply box that the send bar opens and presses 发送. */
    private static void reply(InfoDetailActivity screen, String text) {
        // the send bar takes taps once the article's topic has come, a request apart from the replies
        AppTestSupport.waitFor(() -> {
            // Taps only while no alert dialog exists yet, so a poll that comes after the dialog
            // has opened does not open a second one.
            if (ShadowAlertDialog.getLatestAlertDialog() == null) {
                screen.findViewById(R.id.send_input_et).performClick();
            }
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText itself, so the cast fails if the view is
        // anything else.
        View input = shadowOf(dialog).getView();
        ((EditText) input).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheRepliesAndListsAReplySentFromTheScreen() throws Exception {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, "10001", "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(app, "token-10001");
        // Taken before the screen opens, so the check below counts only the reply sent by this
        // test.
        int before = sentReplies(server).size();

        InfoDetailActivity screen = open("9001");
        // This reply comes from the stub server's data for topic 9001. It must be shown before the
        // send bar is used.
        AppTestSupport.waitFor(() -> shows(screen, "这价格很有诚意，周末去店里看看。"));
        assertTrue(shows(screen, "这价格很有诚意，周末去店里看看。"));

        reply(screen, "试驾过了，底盘很稳");
        AppTestSupport.waitFor(() -> shows(screen, "试驾过了，底盘很稳"));
        List<JsonObject> sent = sentReplies(server);
        // Exactly one record is added. Its tid and uid are strings that match the opened topic and
        // the saved user.
        assertEquals(before + 1, sent.size());
        JsonObject kept = sent.get(sent.size() - 1);
        assertEquals("9001", kept.get("tid").getAsString());
        assertEquals("10001", kept.get("uid").getAsString());
        assertTrue(shows(screen, "试驾过了，底盘很稳"));
    }

    /** The row of list that shows text (a child of the list), or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Only the list's attached children are searched, so a row that is not laid out yields
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aRelatedArticleOfTheChannelOpensInItsOwnScreen() throws Exception {
        AppTestSupport.server();
        InfoDetailActivity screen = open("9001");
        // The same RecyclerView holds the article's related items as well as the replies.
        RecyclerView list = screen.findViewById(R.id.information_reply_listview);
        // the newest other article of the same channel (11)
        String related = "比亚迪秦PLUS荣耀版来了，配置升级价格下探";
        // Waits for the related row to be laid out, then looks it up again to click it, because a
        // view found earlier can be rebound.
        AppTestSupport.waitFor(() -> rowWith(list, related) != null);
        rowWith(list, related).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The related row opens a new detail screen whose info_tid is that article's own id, 9002.
        assertEquals("9002", next.getStringExtra("info_tid"));
    }

    /** Opens the share sheet (once the article has come) and returns its grid of entries. */
    private static RecyclerView shareSheet(InfoDetailActivity screen) {
        // Fires the toolbar share item only while the latest dialog is not a showing
        // ShareDialogView, so each poll opens at most one sheet.
        AppTestSupport.waitFor(() -> {
            if (!(ShadowDialog.getLatestDialog() instanceof ShareDialogView) || !ShadowDialog.getLatestDialog().isShowing()) {
                screen.getToolbar().getMenu().performIdentifierAction(R.id.sub_menu_share, 0);
            }
            return ShadowDialog.getLatestDialog() instanceof ShareDialogView && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The entry grid is the first child of dialog_content. Callers search it with rowWith.
        return (RecyclerView) ((ViewGroup) sheet.findViewById(R.id.dialog_content)).getChildAt(0);
    }

    /** The texts of the tips dialogs (wait or result) showing over the screen. */
    private static List<String> tipsShown() {
        // Dismissed dialogs are skipped, and the set keeps the order in which the dialogs were
        // shown.
        List<String> out = new java.util.ArrayList<>();
        // a dialog shown again is listed again
        for (Dialog d : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof TipsDialog && d.isShowing()) {
                out.addAll(AppTestSupport.texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }

    @Test
    public void theShareMenuCopiesTheArticlesLink() throws Exception {
        AppTestSupport.server();
        InfoDetailActivity screen = open("9001");
        RecyclerView grid = shareSheet(screen);
        // The reference is kept before the click because copying dismisses the sheet, which the
        // last assert checks.
        Dialog sheet = ShadowDialog.getLatestDialog();
        rowWith(grid, "复制链接").performClick();

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link holds info_tid=9001 and ends with "#" followed by the article's title.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("info_tid=9001"));
        assertTrue(link, link.endsWith("#全新一代朗逸正式上市，售价9.99万起"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void aFavouriteFromTheShareSheetIsStoredAndTheSheetThenOffersToCancelIt() throws Exception {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, "10001", "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(app, "token-10001");
        // The favourite count before this test. get(before) below is then the first record this
        // test adds.
        int before = server.data().stored("info_favorite").size();

        InfoDetailActivity screen = open("9003");
        rowWith(shareSheet(screen), "收藏").performClick();
        AppTestSupport.waitFor(() -> server.data().stored("info_favorite").size() > before);
        JsonObject kept = server.data().stored("info_favorite").get(before);
        assertEquals("9003", kept.get("tid").getAsString());
        assertEquals("10001", kept.get("uid").getAsString());
        // The stored record carries on = true for the favourite just set.
        assertTrue(kept.get("on").getAsBoolean());
        // the article is read again for its state: the next sheet offers to cancel, with no wait left over
        AppTestSupport.waitFor(() -> {
            // Each poll opens a new sheet, looks for the cancel entry and dismisses the sheet. The
            // sheet is opened again until the article's state has been read anew.
            boolean offered = rowWith(shareSheet(screen), "取消收藏") != null;
            ShadowDialog.getLatestDialog().dismiss();
            return offered;
        });
        assertTrue(rowWith(shareSheet(screen), "取消收藏") != null);
        // After the last sheet, no tips dialog is still showing.
        assertTrue(tipsShown().toString(), tipsShown().isEmpty());
    }

    @Test
    public void aRefusedFavouriteTellsTheUser() throws Exception {
        StubServer server = AppTestSupport.server();
        // No user is saved, and the favourite count is taken so that the refusal can be shown to
        // store nothing.
        int before = server.data().stored("info_favorite").size();
        // not signed in: the server refuses
        InfoDetailActivity screen = open("9003");
        // the article's load ends by hiding the tips, the answer's too
        AppTestSupport.waitFor(() -> !tipsShown().contains("正在加载"));
        rowWith(shareSheet(screen), "收藏").performClick();
        AppTestSupport.waitFor(() -> tipsShown().contains("分享失败"));
        // The failure text is showing and the preparing text has gone, so the wait dialog did not
        // stay on top of the result.
        assertTrue(tipsShown().toString(), tipsShown().contains("分享失败") && !tipsShown().contains("准备分享.."));
        assertEquals(before, server.data().stored("info_favorite").size());
    }

    @Test
    public void aRefusedWeixinShareTellsTheUser() throws Exception {
        AppTestSupport.server();
        InfoDetailActivity screen = open("9001");
        // Waits for the load tip to hide first, so that it is not counted among the share's tips.
        AppTestSupport.waitFor(() -> !tipsShown().contains("正在加载"));
        // with no app keys the share library refuses the share
        rowWith(shareSheet(screen), "微信").performClick();
        AppTestSupport.waitFor(() -> tipsShown().contains("分享失败"));
        // Only the failure is shown. The success text must be absent.
        assertTrue(tipsShown().toString(), tipsShown().contains("分享失败") && !tipsShown().contains("分享成功"));
    }

    @Test
    public void theSendBarsShareIconOpensTheShareSheet() throws Exception {
        AppTestSupport.server();
        InfoDetailActivity screen = open("9001");
        // the icon answers once the article's topic has come
        AppTestSupport.waitFor(() -> {
            // Taps the icon again until a ShareDialogView is the latest dialog.
            if (!(ShadowDialog.getLatestDialog() instanceof ShareDialogView)) {
                screen.findViewById(R.id.share_icon_iv).performClick();
            }
            return ShadowDialog.getLatestDialog() instanceof ShareDialogView;
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialogView && sheet.isShowing());
        // The grid comes from the same place as in shareSheet, and it must hold the 微信 entry.
        RecyclerView grid = (RecyclerView) ((ViewGroup) sheet.findViewById(R.id.dialog_content)).getChildAt(0);
        assertTrue(rowWith(grid, "微信") != null);
    }

    @Test
    public void anEmptyReplyIsNotSent() throws Exception {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, "10002", "换车达人", "", "13900139000");
        UserPrefs.saveAcToken(app, "token-10002");
        int before = sentReplies(server).size();

        InfoDetailActivity screen = open("9002");
        AppTestSupport.waitFor(() -> shows(screen, "荣耀版配置确实升级了不少。"));
        // A reply made only of spaces. The store is checked right after the tap, with no wait.
        reply(screen, "   ");
        assertEquals(before, sentReplies(server).size());
    }

    @Test
    public void aLikeThatCannotReachTheServerTellsTheUser() throws Exception {
        // The shared host setting is kept so that the finally block can restore it for the tests
        // that follow.
        String shared = AppTestSupport.server().hostSetting();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, "10001", "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(app, "token-10001");
        InfoDetailActivity screen = open("9005");
        // the like icon answers once the article's topic has come (its reply count is shown)
        TextView count = screen.findViewById(R.id.comment_text);
        // Waits until the reply count is shown and the load tip has gone, so that the like icon
        // takes the tap.
        AppTestSupport.waitFor(() -> count.getText().length() > 0 && !tipsShown().contains("正在加载"));
        // a server that is gone: the request fails before any answer
        StubServer gone = StubServer.start(0);
        // app.hosts now names a server that is stopped straight away, so the like request finds no
        // server.
        System.setProperty("app.hosts", gone.hostSetting());
        gone.stop();
        try {
            screen.findViewById(R.id.zan_icon_iv).performClick();
            AppTestSupport.waitFor(() -> tipsShown().contains("网络不给力，请稍后重试"));
            assertTrue(tipsShown().toString(), tipsShown().contains("网络不给力，请稍后重试"));
        } finally {
            // Restores the shared stub server's setting even when the wait or the assert fails.
            System.setProperty("app.hosts", shared);
        }
    }
}
