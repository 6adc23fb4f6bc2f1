/*
 * Robolectric tests that sign a fixed account in, open the fifth tab of the main screen and follow
 * its entries to each screen, checking what those screens show and what the stub server records.
 * signIn creates the server and writes the user and token to prefs before any activity is
 * launched, so the tab can draw its signed-in header. openFromUserTab launches the main screen,
 * picks the tab, waits for both the header nick and the server's user info, clicks one entry and
 * passes on to follow, which checks the started intent and builds that activity. Saves are checked
 * by taking the count of a stored kind before an action, waiting for it to grow and reading the
 * newest record through lastStored. The private finders and clickUp walk view trees to find texts,
 * web views and clickable parents for the assertions.
 */
package cn.branonex.transfer.ui.tab_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.coupon.WelfareListActivity;
import cn.branonex.transfer.ui.tools.order_list.OrderListActivity;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.message.MessageActivity;
import cn.branonex.transfer.ui.setting.ChangePhoneActivity;
import cn.branonex.transfer.ui.tab_user.fragment.FragmentUser;
import cn.branonex.user.prefs.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the 我的 tab opens, each reached through the tab's own entries, with the stub server up. */
@RunWith(RobolectricTestRunner.class)
public class UserTabScreensTest {
    /**
     * Replaced in signIn before each test; lastStored and every save check read the records it
     * keeps.
     */
    private StubServer server;
    /**
     * Set by openFromUserTab or by a test that launches the main screen itself, so a test can
     * click another entry on the same screen after a helper returns, as
     * ordersAndCouponsOpenTheirLists does.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        // The server is in place before the prefs are written and before any screen is launched.
        server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        // what a sign-in keeps (account 10001 of users.json)
        UserPrefs.saveUser(app, "10001", "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(app, "token-10001");
    }

    /** Opens the 我的 tab, waits for the signed-in header, clicks the entry and returns the screen it starts. */
    private <T extends Activity> T openFromUserTab(int entryId, Class<T> screen) throws Exception {
        main = AppTestSupport.launchMain();
        // Waiting for a count of five keeps getTabAt(4) from reaching past the end of a tab bar
        // that is not yet filled.
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(4).select();
        // The nick is looked for only inside the fragment container, so a match comes from the
        // tab's header drawn from the prefs written in signIn.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(main.findViewById(R.id.fragmentContainer)).contains("老司机小王"));
        // the header shows the signed-in nick at once; the screens read the server's user info once it is stored
        AppTestSupport.waitFor(() -> !UserInfoPrefs.getUserInfo(main).getSex().isEmpty());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment's toString is the failure message, naming whatever fragment is in the
        // container instead.
        assertTrue(String.valueOf(shown), shown instanceof FragmentUser);
        // The lookup goes through the main activity's window, so entryId must be a view of the
        // shown fragment or of the main screen.
        main.findViewById(entryId).performClick();
        return follow(main, screen);
    }

    /**
     * Takes the next intent the given activity started, checks that it targets the expected class
     * by name, then builds that class from the same intent through setup and makes it visible, so
     * the new screen gets the extras as they were sent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().visible().get();
        // The condition never holds, so the call returns only when waitFor stops on its own; the
        // opened screen's queued work runs before it is handed back.
        AppTestSupport.waitFor(() -> false);
        return opened;
    }

    /**
     * Returns the newest toast's text, or null when no toast was shown. When ShadowToast reports
     * no text, the first text found in the toast's own view is used, and null if that view holds
     * none.
     */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        List<String> texts = AppTestSupport.texts(toast.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /**
     * Newest record of the given kind as the stub server kept it, or null if there is none;
     * callers read fields from it only after waiting for the count to grow.
     */
    private JsonObject lastStored(String kind) {
        List<JsonObject> all = server.data().stored(kind);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void profileShowsTheSignedInUserAndSavesTheChosenSex() throws Exception {
        ProfileActivity profile = openFromUserTab(R.id.ll_login, ProfileActivity.class);
        List<String> texts = AppTestSupport.texts(profile.getWindow().getDecorView());
        // The phone is shown masked, keeping the first three and last four digits: 13800138000
        // becomes 138****8000.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("老司机小王", "男", "138****8000")));

        // Taking the count first lets the wait below notice the one new record that the sex change
        // writes.
        int before = server.data().stored("profile").size();
        profile.findViewById(R.id.profile_sex_ll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sex dialog: the server record then gets "0" and the label reads 女, so this
        // item maps to sex code 0.
        shadowOf(dialog).clickOnItem(1);
        AppTestSupport.waitFor(() -> server.data().stored("profile").size() > before);
        assertEquals("0", lastStored("profile").get("sex").getAsString());
        assertEquals("女", ((TextView) profile.findViewById(R.id.profile_sex_tv)).getText().toString());
    }

    @Test
    public void nickEditRefusesAnEmptyNameAndSavesANewOne() throws Exception {
        ProfileActivity profile = openFromUserTab(R.id.ll_login, ProfileActivity.class);
        profile.findViewById(R.id.profile_nick_name_ll).performClick();
        UpdateUserInfoActivity edit = follow(profile, UpdateUserInfoActivity.class);
        EditText input = edit.findViewById(R.id.update_text);
        // The save control is the custom action view of the toolbar's first menu item, and the
        // clickable button is that view's first child.
        View save = edit.getToolbar().getMenu().getItem(0).getActionView();
        View button = ((android.view.ViewGroup) save).getChildAt(0);

        input.setText("");
        button.performClick();
        // The toast is read at once with no wait, so the empty name is refused on the spot, before
        // the stored count below is taken.
        assertEquals("输入信息为空", lastToast());

        int before = server.data().stored("profile").size();
        input.setText("新司机");
        button.performClick();
        AppTestSupport.waitFor(() -> server.data().stored("profile").size() > before);
        assertEquals("新司机", lastStored("profile").get("nick").getAsString());
    }

    @Test
    public void emailEditSavesTheEmail() throws Exception {
        // Built straight from the extras the edit screen reads, without the profile: type EMAIL
        // makes the save write the email field, and content starts empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class)
                .putExtra("userid", "10001").putExtra("type", UpdateUserInfoActivity.EMAIL).putExtra("content", "");
        UpdateUserInfoActivity edit = Robolectric.buildActivity(UpdateUserInfoActivity.class, intent).setup().visible().get();
        ((EditText) edit.findViewById(R.id.update_text)).setText("wang@mail.example");
        int before = server.data().stored("profile").size();
        ((android.view.ViewGroup) edit.getToolbar().getMenu().getItem(0).getActionView()).getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> server.data().stored("profile").size() > before);
        assertEquals("wang@mail.example", lastStored("profile").get("email").getAsString());
    }

    @Test
    public void defaultAvatarListShowsTheServersAvatars() throws Exception {
        ProfileActivity profile = openFromUserTab(R.id.ll_login, ProfileActivity.class);
        profile.findViewById(R.id.profile_avatar_ll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the avatar dialog starts the default-avatar list for a result, so its intent
        // is read from the for-result queue.
        shadowOf(dialog).clickOnItem(2);
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(DefaultAvatarActivity.class.getName(), next.getComponent().getClassName());
        DefaultAvatarActivity avatars = Robolectric.buildActivity(DefaultAvatarActivity.class, next).setup().visible().get();
        android.support.v7.widget.RecyclerView list = avatars.findViewById(R.id.listview);
        // The avatar rows come from the server, so the adapter is empty until its answer is drawn.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** 设置头像 → 相册导入: a gallery that answers with no picture leaves the profile open and saves nothing. */
    @Test
    public void albumPickWithoutAPictureSavesNothing() throws Exception {
        ProfileActivity profile = openFromUserTab(R.id.ll_login, ProfileActivity.class);
        profile.findViewById(R.id.profile_avatar_ll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the same dialog starts a pick, checked by its ACTION_PICK action.
        shadowOf(dialog).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        int before = server.data().stored("profile").size();
        // A RESULT_OK answer whose data holds only an empty bundle, so there is no picture for the
        // profile to take.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        AppTestSupport.waitFor(() -> false);
        // The profile stays open and the stored count is unchanged, so an answer with no picture
        // makes no save request.
        assertFalse(profile.isFinishing());
        assertEquals(before, server.data().stored("profile").size());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AboutActivity about = openFromUserTab(R.id.tv_about, AboutActivity.class);
        // the manifest's versionName
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void signOutLeavesNoNameOfTheAccount() throws Exception {
        // the tab's screen is paused under the profile and resumed after it, as the system does
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class).setup().visible();
        // Built through a controller rather than launchMain so the test can pause and resume the
        // main screen around the profile.
        main = screen.get();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(4).select();
        AppTestSupport.waitFor(() -> !UserInfoPrefs.getUserInfo(main).getSex().isEmpty());
        // The nick is in the header before sign-out, so its absence afterwards comes from the
        // logout tap.
        assertTrue(AppTestSupport.texts(main.findViewById(R.id.fragmentContainer)).contains("老司机小王"));
        main.findViewById(R.id.ll_login).performClick();
        // The pause comes before the profile is built and the resume after the logout click, so
        // the checks below see the tab as it is drawn on coming back.
        screen.pause();
        ProfileActivity profile = follow(main, ProfileActivity.class);
        profile.findViewById(R.id.profile_logout_btn).performClick();
        screen.resume();
        AppTestSupport.waitFor(() -> false);
        List<String> texts = AppTestSupport.texts(main.findViewById(R.id.fragmentContainer));
        assertTrue(texts.toString(), texts.contains("登录") && !texts.contains("老司机小王"));
        // The name slot falls back to the sign-in prompt text rather than going blank.
        assertEquals("登录后享受更多服务", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void myServicesFeedbackOpensTheFeedbackForm() throws Exception {
        main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(4).select();
        // The services grid and its 意见反馈 cell may appear later than the tab itself, so both are
        // waited for.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.rec_service) != null
                && findText(main.findViewById(R.id.rec_service), "意见反馈") != null);
        // Every intent already queued is drained, so the one read after the tap can only come from
        // the feedback entry.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tab opened on its own before the tap
        }
        // The label itself may carry no listener; clickUp climbs to the cell or list that handles
        // the tap.
        clickUp(findText(main.findViewById(R.id.rec_service), "意见反馈"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(com.dratetia.module.feedback.FillFeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void changePhoneChecksTheSmsCodeWithThePassportServer() throws Exception {
        ProfileActivity profile = openFromUserTab(R.id.ll_login, ProfileActivity.class);
        profile.findViewById(R.id.profile_phone_ll).performClick();
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, next).setup().visible().get();
        // The change screen is prefilled from the profile's intent with the account's full phone
        // number, not the masked one.
        assertEquals("13800138000", ((TextView) change.findViewById(R.id.phone_et)).getText().toString());

        int before = server.data().stored("sms").size();
        change.findViewById(R.id.get_captcha_btn).performClick();
        AppTestSupport.waitFor(() -> server.data().stored("sms").size() > before);
        // The real code is taken from the server's newest sms record, the one that this tap
        // produced.
        String code = lastStored("sms").get("code").getAsString();

        // a wrong code is refused by the server, the screen stays on the first step
        ((TextView) change.findViewById(R.id.captcha_et)).setText("000000".equals(code) ? "111111" : "000000");
        // The code typed just before always differs from the server's: 000000, or 111111 when the
        // server's code is 000000. The toolbar's first item is fired by its id, as a tap on it
        // would.
        change.getToolbar().getMenu().performIdentifierAction(change.getToolbar().getMenu().getItem(0).getItemId(), 0);
        // Any toast counts as the refusal; the check that matters is that the flipper stays on
        // step 0.
        AppTestSupport.waitFor(() -> lastToast() != null);
        assertEquals(0, ((android.widget.ViewFlipper) change.findViewById(R.id.viewflipper)).getDisplayedChild());

        ((TextView) change.findViewById(R.id.captcha_et)).setText(code);
        change.getToolbar().getMenu().performIdentifierAction(change.getToolbar().getMenu().getItem(0).getItemId(), 0);
        // With the right code the flipper moves to its second child, index 1.
        AppTestSupport.waitFor(() -> ((android.widget.ViewFlipper) change.findViewById(R.id.viewflipper)).getDisplayedChild() == 1);
        assertEquals(1, ((android.widget.ViewFlipper) change.findViewById(R.id.viewflipper)).getDisplayedChild());
    }

    @Test
    public void getCodeWithNoPhoneLeavesTheButtonFree() throws Exception {
        // Started with no intent, so the phone field is not filled from an account; it is cleared
        // anyway to make the case explicit.
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().visible().get();
        TextView getCode = change.findViewById(R.id.get_captcha_btn);
        ((TextView) change.findViewById(R.id.phone_et)).setText("");
        getCode.performClick();
        assertEquals("请输入新手机号码", lastToast());
        // The button stays enabled, so no countdown starts when the phone is empty.
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void ordersAndCouponsOpenTheirLists() throws Exception {
        OrderListActivity orders = openFromUserTab(R.id.ll_transfer_order, OrderListActivity.class);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(orders.getWindow().getDecorView()).contains("油卡充值100元"));
        assertTrue(AppTestSupport.texts(orders.getWindow().getDecorView()).contains("已完成"));

        // main still holds the screen that openFromUserTab launched, so the coupon entry is
        // clicked on that same screen.
        main.findViewById(R.id.ll_transfer_coupon).performClick();
        WelfareListActivity coupons = follow(main, WelfareListActivity.class);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(coupons.findViewById(R.id.viewPager)).contains("油卡充值10元券"));
        // The 已失效 tab label sits in the tab indicator, apart from the pager that holds the coupon
        // rows.
        assertTrue(AppTestSupport.texts(coupons.findViewById(R.id.tabIndicator)).contains("已失效"));
    }

    @Test
    public void messagesListTheAccountsNotifications() throws Exception {
        MessageActivity messages = openFromUserTab(R.id.ll_transfer_msg, MessageActivity.class);
        // More than three texts means rows have arrived, not just the screen's own labels.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(messages.getWindow().getDecorView()).size() > 3);
        List<String> texts = AppTestSupport.texts(messages.getWindow().getDecorView());
        // The first notify record on the server gives the expected text; a record without content
        // is compared as its whole JSON text.
        JsonObject first = server.data().list("notifies").get(0);
        String expected = first.has("content") ? first.get("content").getAsString() : first.toString();
        // Either text may contain the other, since a row can show only part of the content or add
        // to it.
        assertTrue(texts + " lacks " + expected, texts.stream().anyMatch(t -> expected.contains(t) || t.contains(expected)));
    }

    @Test
    public void aMessageOpensItsPageInTheBrowser() throws Exception {
        MessageActivity messages = openFromUserTab(R.id.ll_transfer_msg, MessageActivity.class);
        JsonObject first = server.data().list("notifies").get(0);
        String content = first.get("content").getAsString();
        AppTestSupport.waitFor(() -> findTextContaining(messages.getWindow().getDecorView(), content) != null);
        clickUp(findTextContaining(messages.getWindow().getDecorView(), content));
        CommonBrowserActivity browser = follow(messages, CommonBrowserActivity.class);
        android.webkit.WebView web = findWebView(browser.getWindow().getDecorView());
        assertNotNull(web);
        // The browser loads exactly the message's jump_url.
        assertEquals(first.get("jump_url").getAsString(), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search for the first visible, non-empty TextView whose text is part of the given
     * text (the reverse of a contains on the view), or null; an empty view would match any text,
     * so it is skipped.
     */
    private static View findTextContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && text.contains(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findTextContaining(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first WebView under the given view, in child order, or null if
     * there is none.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recommendToFriendsSendsTheLinkBySms() throws Exception {
        main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(4).select();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tv_recommend) != null);
        main.findViewById(R.id.tv_recommend).performClick();
        // The share panel is a dialog, so the condition never holding leaves time for it to show
        // before it is read.
        AppTestSupport.waitFor(() -> false);
        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel != null && panel.isShowing());
        List<String> channels = AppTestSupport.texts(panel.getWindow().getDecorView());
        // All four share channels must be listed before the SMS one is tapped.
        assertTrue(channels.toString(), channels.containsAll(java.util.Arrays.asList("微信", "朋友圈", "QQ", "短信")));
        clickUp(findText(panel.getWindow().getDecorView(), "短信"));
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        // The SMS body is checked only at its start and at the share link it ends with, so the
        // middle text may change.
        assertTrue(body, body.startsWith("和我一起用") && body.endsWith(" https://link.example/url/share"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, or null;
     * visibility is not checked.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable parent (a list or grid cell). */
    private static void clickUp(View view) {
        View v = view;
        while (v != null) {
            // A view with its own listener is clicked first, so a clickable label or row stops the
            // climb there.
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // ListView and GridView rows have no listener of their own; the click goes through the
            // parent with the row's position and id, which fires the item-click listener.
            if (v.getParent() instanceof ListView || v.getParent() instanceof android.widget.GridView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // When no view on the way up handles the click, the starting view is clicked plainly.
        view.performClick();
    }
}
