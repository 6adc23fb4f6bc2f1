/*
 * Checks how WXEntryActivity hands WeChat answers to the share callback that ShareManager holds,
 * and how it reacts to a message sent from WeChat. Before each test, ShareManager is set up with
 * WeChat keys and a share is started with a Recorder as its callback. The test then builds the
 * entry activity and feeds it a response or a request. After a response, the manager is expected
 * to have dropped the callback and the entry screen to be closing.
 */
package cn.branonex.transfer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.clshare.model.ShareErrorCode;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareConfig;
import com.dratetia.clshare.share.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Turns every callback into a short string in arrival order, so a test compares the whole
     * list, e.g. "[result]" or "[error -2]", and an extra or missing call fails the test.
     */
    static class Recorder implements ShareCallback {
        final List<String> events = new ArrayList<>();
        public void onSuccess() { events.add("success"); }
        /**
         * Only the code is kept, so assertions do not depend on the error text.
         */
        public void onError(int ecode, String error) { events.add("error " + ecode); }
        public void onResult(Bundle result) { events.add("result"); }
    }

    private Recorder recorder;

    /** A WeChat share is under way, as ShareManager starts it; WeChat is not installed here. */
    @Before
    public void shareStarted() {
        ShareManager.getInstance().init(new ShareConfig.Builder(RuntimeEnvironment.getApplication())
                .setWechatParams("wx-test-key", "wx-test-secret").build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new Recorder();
        // The share target 4 is passed as is; the recorder becomes the callback that later WeChat
        // answers are delivered to.
        ShareManager.getInstance().share(host, 4, recorder);
    }

    /**
     * Builds a fully set-up entry activity and gives it a SendMessageToWX response that carries
     * only an errCode, the way WeChat answers a share.
     */
    private static WXEntryActivity answer(int errCode) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        entry.onResp(resp);
        AppTestSupport.waitFor(() -> true);
        return entry;
    }

    @Test
    public void shareAnswerReachesTheCallerAndClosesTheEntry() {
        // ERR_OK is reported through onResult alone, not onSuccess.
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("[result]", recorder.events.toString());
        assertTrue(entry.isFinishing());
        // The callback is cleared once the answer is delivered, so a later answer cannot reach
        // this recorder.
        assertNull(ShareManager.getInstance().getCallback());
    }

    @Test
    public void deniedAuthorisationIsAnError() {
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        // A denied authorisation maps to the library's WXAUTHDENIED code rather than to the raw
        // WeChat code.
        assertEquals("[error " + ShareErrorCode.WXAUTHDENIED.getCode() + "]", recorder.events.toString());
    }

    @Test
    public void unsupportedAnswerIsAnError() {
        answer(BaseResp.ErrCode.ERR_UNSUPPORT);
        assertEquals("[error -2]", recorder.events.toString());
        // The callback is cleared after an error as well as after a success.
        assertNull(ShareManager.getInstance().getCallback());
    }

    @Test
    public void messageFromWechatOpensTheApp() {
        // A request from WeChat, not a response, must open the app's start page and then close the
        // entry screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject());
        entry.onReq(req);
        // The next started activity is the intent the entry screen launched; if nothing were
        // started, this would be null and the next line would throw.
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals("cn.branonex.transfer.ui.StartPageActivity", started.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}
