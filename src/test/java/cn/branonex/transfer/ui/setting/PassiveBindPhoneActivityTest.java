/*
 * Robolectric test of binding a phone to a signed-in account. An access token is saved, and
 * BindManager.requireBindPhone is called from the main screen; it returns false and starts
 * PassiveBindPhoneActivity, which the test then builds from that intent. A short number must be
 * refused. A valid one must move the ViewFlipper to child 2 and send an sms that the stub server
 * records. Typing the code one digit per box must send a profile change with the phone and uid and
 * finish the screen.
 */
package cn.branonex.transfer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.utils.BindManager;
import cn.branonex.user.prefs.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in account without a phone binds one with the sms code the passport server sent. */
@RunWith(RobolectricTestRunner.class)
public class PassiveBindPhoneActivityTest {

    /**
     * Returns the latest toast's text. If that text is null or empty, as with a toast built around
     * a custom view, it returns the first text found in the toast's view. It returns null when
     * there is no toast or no text at all.
     */
    private static String toastText() {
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

    @Test
    public void bindsANewPhoneWithTheSmsCode() throws Exception {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveAcToken(app, "token-10002");
        MainActivity main = AppTestSupport.launchMain();

        // A one-element array, so the anonymous callback can write to it.
        boolean[] bound = {false};
        // Here requireBindPhone returns false and records the start of the bind screen, which is
        // popped on the next line.
        assertFalse(BindManager.getInstance().requireBindPhone(main, new BindManager.BindCallback() {
            @Override
            public void onLoginSuccess() {
                bound[0] = true;
            }
        }));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        PassiveBindPhoneActivity bind = Robolectric.buildActivity(PassiveBindPhoneActivity.class, next).setup().visible().get();
        EditText phone = bind.findViewById(R.id.passive_bind_phone_number_et);
        ViewFlipper flipper = bind.findViewById(R.id.passive_bind_phone_vf);

        // Seven digits are refused with a toast, and the flipper stays on child 0.
        phone.setText("1391234");
        bind.findViewById(R.id.passive_bind_next_tv).performClick();
        assertEquals("请输入正确的手机号码", toastText());
        assertEquals(0, flipper.getDisplayedChild());

        // The sms count is taken before the request, so the new record can be found as the last
        // entry afterwards.
        int sent = server.data().stored("sms").size();
        phone.setText("13912345678");
        bind.findViewById(R.id.passive_bind_next_tv).performClick();
        AppTestSupport.waitFor(() -> flipper.getDisplayedChild() == 2);
        assertEquals(2, flipper.getDisplayedChild());
        // The number is shown grouped 3-4-4, so 13912345678 becomes 139-1234-5678.
        assertEquals("已发送至139-1234-5678", ((TextView) bind.findViewById(R.id.passive_bind_phone_tv)).getText().toString());
        List<JsonObject> sms = server.data().stored("sms");
        assertTrue(sms.size() > sent);
        // The code is read back from the server's last stored sms record, not typed as a fixed
        // value.
        String code = sms.get(sms.size() - 1).get("code").getAsString();

        int profiles = server.data().stored("profile").size();
        ViewGroup boxes = bind.findViewById(R.id.passive_bind_captcha);
        // Child i of the captcha group gets character i of the code. The profile change is sent
        // asynchronously, so its count is polled against the earlier one.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        AppTestSupport.waitFor(() -> server.data().stored("profile").size() > profiles);
        List<JsonObject> stored = server.data().stored("profile");
        JsonObject change = stored.get(stored.size() - 1);
        assertEquals("13912345678", change.get("phone").getAsString());
        // The uid sent with the change matches the number in the token saved at the start.
        assertEquals("10002", change.get("uid").getAsString());
        // the welfare account of the bound phone is looked up (code 1) and the screen closes
        AppTestSupport.waitFor(bind::isFinishing);
        assertTrue(bind.isFinishing());
        // The bound phone's welfare account must be stored once the screen has finished.
        assertNotNull(UserInfoPrefs.getWelfareUID(app));
    }
}
