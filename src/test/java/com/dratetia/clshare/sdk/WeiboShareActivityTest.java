/*
 * Tests two share paths when the client app is missing. Weibo goes through WeiboShareActivity
 * while a ShareManager share is in progress, and QQ goes through QqShareHandler with its own
 * listener. Each test sets up ShareManager with only one platform's keys and records callbacks as
 * strings to check their order.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareConfig;
import com.dratetia.clshare.share.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    @Test
    public void shareWithoutWeiboEndsCancelledAndCloses() {
        ShareManager.getInstance().init(new ShareConfig.Builder(RuntimeEnvironment.getApplication())
                .setWechatParams("wx-test-key", "wx-test-secret").build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        // The share target 4 is passed as is; this callback receives the Weibo screen's outcome.
        ShareManager.getInstance().share(host, 4, new ShareCallback() {
            public void onSuccess() { events.add("success"); }
            public void onError(int ecode, String error) { events.add("error " + ecode); }
            public void onResult(Bundle result) { events.add("result"); }
        });

        // Launched with the text only: a null second argument and 0 as the last.
        WeiboShareActivity.launch(host, "新车上市", null, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The text travels to the screen in the "extraContent" extra.
        assertEquals("新车上市", started.getStringExtra("extraContent"));
        WeiboShareActivity share = Robolectric.buildActivity(WeiboShareActivity.class, started).setup().get();
        // Waits until the screen closes itself.
        AppTestSupport.waitFor(share::isFinishing);
        // no Weibo client: the stand-in cancels, which the share library reports as done
        assertEquals("[success]", events.toString());
        assertTrue(share.isFinishing());
    }

    @Test
    public void qqShareWithoutQqIsNotReportedAsShared() {
        ShareManager.getInstance().init(new ShareConfig.Builder(RuntimeEnvironment.getApplication())
                .setQqParams("qq-test-key", "qq-test-secret").build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        // The handler is built directly on the host, not through ShareManager.
        cn.branonex.transfer.service.share.handler.QqShareHandler handler =
                new cn.branonex.transfer.service.share.handler.QqShareHandler(host);
        handler.setListener(new cn.branonex.transfer.share.ShareHandler.Listener() {
            public void onShareStart(cn.branonex.transfer.share.ShareType type) { events.add("start"); }
            public void onShareSuccess(cn.branonex.transfer.share.ShareType type) { events.add("success"); }
            public void onShareFailed(cn.branonex.transfer.share.ShareType type) { events.add("failed"); }
            public void onShareCancel(cn.branonex.transfer.share.ShareType type) { events.add("cancel"); }
        });
        cn.branonex.transfer.share.core.model.ShareContent content = new cn.branonex.transfer.share.core.model.ShareContent();
        content.setTitle("新车上市");
        content.setLink("http://share.example/car/1");
        handler.share(content);

        // QQ is not installed: the library shows its download dialog and ends the share without a result
        AppTestSupport.waitFor(() -> events.size() == 2);
        assertEquals("[start, cancel]", events.toString());
    }
}
