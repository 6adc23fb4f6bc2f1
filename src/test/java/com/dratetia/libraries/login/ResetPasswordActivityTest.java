/*
 * Drives the forgotten-password flow against a stub server started once for the class.
 * openFromLogin goes from LoginActivity to ResetPasswordActivity through the intent the sign-in
 * screen starts, and submit types a code and a password and fires the reset screen's toolbar item
 * 0. One test checks a full reset through what the server stored and the account kept afterwards;
 * the other checks a refusal made on the screen itself. The app.hosts property is saved when the
 * server starts, pointed at this server before each test and put back after the class.
 */
package com.dratetia.libraries.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.storage.AccountStore;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The forgotten password: LoginActivity's 忘记密码 opens the reset, which sends a code and sets the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    /**
     * The one phone every request uses; the server keeps sign-in state per phone, which is why the
     * class runs a server of its own.
     */
    private static final String PHONE = "13900139000";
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
        // Set again before every test because other classes may point app.hosts elsewhere;
        // stopServer later restores the value saved by startServer.
        System.setProperty("app.hosts", server.hostSetting());
    }

    private ResetPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ClToolbar toolbar = login.findViewById(R.id.cllg_navigationBar);
        // Fires the sign-in toolbar's item with id 0 before the phone is typed; the
        // forgotten-password link is clicked only after both steps.
        toolbar.getMenu().performIdentifierAction(0, 0);
        LoginTestSupport.type(login.getWindow().getDecorView(), R.id.cllg_phone_et, PHONE);
        login.findViewById(R.id.cllg_textview_forget_password).performClick();
        // The intent LoginActivity asked to start is taken from its shadow and built here, so the
        // reset screen gets whatever extras the sign-in screen put in, such as the typed phone.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
    }

    private void submit(ResetPasswordActivity activity, String code, String password) {
        View root = activity.getWindow().getDecorView();
        LoginTestSupport.type(root, R.id.cllg_code_et, code);
        LoginTestSupport.type(root, R.id.cllg_passwd_et, password);
        ClToolbar toolbar = activity.findViewById(R.id.cllg_navigationBar);
        toolbar.getMenu().performIdentifierAction(0, 0);
    }

    @Test
    public void resetsThePasswordWithTheSmsCodeAndSignsIn() {
        ResetPasswordActivity activity = openFromLogin();
        // Nothing is clicked after opening, yet an sms record for PHONE must appear; the code the
        // server generated is then read back from that record.
        AppTestSupport.waitFor(() -> server.data().latest("sms", "phone", PHONE) != null);
        String code = server.data().latest("sms", "phone", PHONE).get("code").getAsString();

        submit(activity, code, "newpass88");

        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server's stored password record for the phone shows the new password reached it.
        assertEquals("newpass88", server.data().latest("password", "phone", PHONE).get("password").getAsString());
        assertEquals("10002", AccountStore.getUserId(activity));
    }

    @Test
    public void refusesAMalformedPasswordWithoutAsking() {
        ResetPasswordActivity activity = openFromLogin();
        // The code 123456 is arbitrary here: the three-letter password is refused by the screen,
        // so the toast appears and the activity stays open.
        submit(activity, "123456", "abc");
        assertEquals("输入密码格式不对", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
