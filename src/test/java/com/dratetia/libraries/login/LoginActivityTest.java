/*
 * Tests LoginActivity against a StubServer that LoginTestSupport starts once for the class and
 * stops after it. The "app.hosts" property is set before every test. Codes that an SMS or a
 * picture would show a user are read from the server's stored records: smsCode() waits for the
 * newest "sms" record of a phone. Error messages are checked through the texts of the shown
 * dialogs. Results are read from AccountStore after the screen finishes.
 */
package com.dratetia.libraries.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.storage.AccountStore;
import stubs.server.StubServer;

/** LoginActivity: SMS code login, password login through the picture captcha, the phone checks, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LoginTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LoginTestSupport.stopServer(server);
    }

    @Before
    public void setUp() {
        // Set before each test, not once, because other test classes point the same property at
        // their own servers.
        System.setProperty("app.hosts", server.hostSetting());
    }

    private static LoginActivity open() {
        // visible() attaches the window, so dialogs and laid-out views behave as on screen.
        return Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
    }

    private String smsCode(String phone) {
        // The code is read the way a user would read the SMS, from the newest record for that
        // phone.
        AppTestSupport.waitFor(() -> server.data().latest("sms", "phone", phone) != null);
        return server.data().latest("sms", "phone", phone).get("code").getAsString();
    }

    @Test
    public void smsCodeLoginStoresTheUser() {
        LoginActivity activity = open();
        LoginTestSupport.agree(activity);
        LoginTestSupport.type(activity.getWindow().getDecorView(), R.id.cllg_edittext_phone, "13800138000");
        activity.findViewById(R.id.cllg_textview_send_captcha).performClick();
        LoginTestSupport.type(activity.getWindow().getDecorView(), R.id.cllg_edittext_captcha, smsCode("13800138000"));
        activity.findViewById(R.id.cllg_login_btn).performClick();

        // Login ends when the screen finishes; the stored account values are checked after that.
        AppTestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(AccountStore.isLogin(activity));
        // These values are the stub server's account for this phone.
        assertEquals("10001", AccountStore.getUserId(activity));
        assertEquals("老司机小王", AccountStore.getNickName(activity));
        assertEquals("token-10001", AccountStore.getAcToken(activity));
    }

    @Test
    public void malformedPhoneShowsTheMessageAndSendsNothing() {
        LoginActivity activity = open();
        activity.findViewById(R.id.cllg_textview_send_captcha).performClick();
        // An empty phone is rejected before anything is sent.
        assertTrue(LoginTestSupport.dialogTexts().contains("手机号码不能为空"));

        // Eleven digits, yet rejected by the page's own check, so no SMS record appears for this
        // number.
        LoginTestSupport.type(activity.getWindow().getDecorView(), R.id.cllg_edittext_phone, "12345678901");
        activity.findViewById(R.id.cllg_textview_send_captcha).performClick();
        assertTrue(LoginTestSupport.dialogTexts().contains("手机号码不合法，请重新输入"));
        assertTrue(server.data().latest("sms", "phone", "12345678901") == null);
    }

    @Test
    public void passwordLoginPassesThePictureCaptchaAfterRepeatedTries() throws Exception {
        LoginActivity activity = open();
        LoginTestSupport.agree(activity);
        ClToolbar toolbar = activity.findViewById(R.id.cllg_navigationBar);
        // Performs toolbar menu item 0, after which the password fields cllg_phone_et and
        // cllg_password_et are used.
        toolbar.getMenu().performIdentifierAction(0, 0);
        View root = activity.getWindow().getDecorView();
        LoginTestSupport.type(root, R.id.cllg_phone_et, "13800138000");
        // Three wrong passwords; each waits until the button is enabled again, which marks the
        // request as finished.
        for (int i = 0; i < 3; i++) {
            LoginTestSupport.type(root, R.id.cllg_password_et, "wrong" + i);
            activity.findViewById(R.id.cllg_login_btn).performClick();
            AppTestSupport.waitFor(() -> activity.findViewById(R.id.cllg_login_btn).isEnabled());
        }
        LoginTestSupport.type(root, R.id.cllg_password_et, "driver2019");
        // After three failures the correct password yields a captcha ticket instead of a login, so
        // the user is still signed out.
        activity.findViewById(R.id.cllg_login_btn).performClick();
        AppTestSupport.waitFor(() -> server.data().latest("captcha_ticket", "phone", "13800138000") != null);
        assertFalse(AccountStore.isLogin(activity));

        // the dialog loads the picture the server draws for the ticket, and the user reads it
        String ticket = server.data().latest("captcha_ticket", "phone", "13800138000").get("api_ticket").getAsString();
        // The server records the picture it drew for the ticket, together with its answer.
        AppTestSupport.waitFor(() -> server.data().latest("captcha", "api_ticket", ticket) != null);
        JsonObject drawn = server.data().latest("captcha", "api_ticket", ticket);
        // The captcha dialog is the most recent dialog shown.
        Dialog captcha = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(captcha::isShowing);
        LoginTestSupport.type(captcha.getWindow().getDecorView(), R.id.cllg_edittext_captcha, drawn.get("answer").getAsString());
        captcha.findViewById(R.id.cllg_textview_ok).performClick();

        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals("10001", AccountStore.getUserId(activity));
    }

    @Test
    public void signOutClearsTheUserAndKeepsThePhoneForTheNextLogin() {
        // Seeds a signed-in user directly in the store, without any server call.
        AccountStore.saveUserInfo(RuntimeEnvironment.getApplication(), "10001", "老司机小王", "", "13800138000");
        AccountStore.saveAcToken(RuntimeEnvironment.getApplication(), "token-10001");

        // the profile screen's 退出登录
        cn.branonex.transfer.ui.tab_user.ProfileActivity profile =
                Robolectric.buildActivity(cn.branonex.transfer.ui.tab_user.ProfileActivity.class).setup().get();
        // The profile screen's logout button signs out and finishes that screen.
        profile.findViewById(cn.branonex.transfer.R.id.profile_logout_btn).performClick();
        assertTrue(profile.isFinishing());

        assertFalse(AccountStore.isLogin(RuntimeEnvironment.getApplication()));
        // The token is removed along with the user.
        assertEquals(null, AccountStore.getAcToken(RuntimeEnvironment.getApplication()));
        LoginActivity activity = open();
        // The login screen's phone field is filled from the kept phone number.
        assertEquals("13800138000",
                ((android.widget.EditText) activity.findViewById(R.id.cllg_edittext_phone)).getText().toString());
    }
}
