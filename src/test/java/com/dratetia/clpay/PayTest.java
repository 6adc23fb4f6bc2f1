/*
 * Tests PayLauncher with a Recorder callback over several channels when no payment app is
 * installed. create takes the host, an amount and a serial number, then channels and callback are
 * set before build and launch. The tests expect the channel report as the first event, so any
 * failure is looked for at index 1. The last test delivers a WeChat pay response through
 * WXPayEntryActivity to the payment in progress.
 */
package com.dratetia.clpay;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.clpay.callback.PayResultCallback;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayErrorCode;
import com.dratetia.clpay.sdk.PayLauncher;
import com.dratetia.clpay.view.ClPayUpmpActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.branonex.transfer.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Records callbacks in order; a failure keeps only its code.
     */
    static class Recorder implements PayResultCallback {
        final List<String> events = new ArrayList<>();
        public void onPaySuccess() { events.add("success"); }
        public void onPayCancelled() { events.add("cancel"); }
        public void onPayUnknown() { events.add("unknown"); }
        public void onPayFailed(int code, String message) { events.add("fail " + code); }
        public void onChannelSelected(PayChannel channel) { events.add("channel " + channel); }
    }

    @Test
    public void wechatPayAnswersUnpaid() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        // launchDefault takes the first listed channel, so "weixin" becomes the WECHAT event.
        PayLauncher.getInstance().create(host, "100.00", "SN-1").channels("weixin", "alipay")
                .callback(recorder).build().launchDefault();
        assertEquals("channel WECHAT", recorder.events.get(0));
        // WeChat is absent here, so WECHATNOTINSTALLED follows right after the channel is chosen.
        assertEquals("fail " + PayErrorCode.WECHATNOTINSTALLED.getCode(), recorder.events.get(1));
        assertFalse(recorder.events.contains("success"));
    }

    @Test
    public void unionPayOpensThePayScreenWhichNeverPays() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        PayLauncher.getInstance().create(host, "50.00", "SN-2").channels("union_widget")
                .callback(recorder).build().launch(PayChannel.UNION, false);
        // UnionPay opens ClPayUpmpActivity from the host.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ClPayUpmpActivity.class.getName(), started.getComponent().getClassName());
        ClPayUpmpActivity pay = Robolectric.buildActivity(ClPayUpmpActivity.class, started).setup().get();
        // the plugin is not installed: no result comes back, the screen waits and nothing is paid
        assertFalse(pay.isFinishing());
        // Only the channel event was recorded: no success, failure or cancel.
        assertEquals(1, recorder.events.size());
    }

    @Test
    public void unionPayWithoutOrderNumberFailsAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        PayLauncher.getInstance().create(host, "50.00", "SN-3").callback(recorder).build().launch(PayChannel.UNION, false);
        // Built by hand without extras, so the pay screen has no order number, fails with
        // NOPAYPARAMS and closes.
        Intent noNumber = new Intent(host, ClPayUpmpActivity.class);
        ClPayUpmpActivity pay = Robolectric.buildActivity(ClPayUpmpActivity.class, noNumber).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals("fail " + PayErrorCode.NOPAYPARAMS.getCode(), recorder.events.get(1));
    }

    @Test
    public void wechatPayErrorReachesThePaymentAndClosesTheCallbackScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        // The payment is started on UNION, yet the WeChat response below still reaches this
        // payment's callback.
        PayLauncher.getInstance().create(host, "50.00", "SN-4").callback(recorder).build().launch(PayChannel.UNION, false);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // ERR_COMM is reported as WECHATFAIL.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        entry.onResp(resp);
        assertEquals("fail " + PayErrorCode.WECHATFAIL.getCode(), recorder.events.get(1));
        assertTrue(entry.isFinishing());
    }
}
