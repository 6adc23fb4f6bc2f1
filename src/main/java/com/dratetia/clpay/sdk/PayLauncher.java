/*
 * Turns a built pay request into a channel call and parks the request's callback in a static slot
 * that PayReporter drains. Each launch stores the callback before any failure can be reported, so
 * a failure reported inside launch still finds it. One payment's callback is held at a time: a new
 * launch replaces the previous one, and taking it empties the slot, so a result is delivered at
 * most once.
 */
package com.dratetia.clpay.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.dratetia.clpay.callback.PayResultCallback;
import com.dratetia.clpay.view.ClPayUpmpActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a payment in a channel. WeChat goes through the WeChat open SDK (its result comes back to
 * WXPayEntryActivity), UnionPay through ClPayUpmpActivity; the other channels have no SDK in this
 * app and report a failure. The result reaches the request's callback through PayReporter.
 */
public class PayLauncher {

    /**
     * Carries no request, so it serves only for create; launch needs a launcher from build.
     */
    private static final PayLauncher INSTANCE = new PayLauncher(null);
    /**
     * Shared with PayReporter through takeCallback and guarded by the class lock.
     */
    private static PayResultCallback currentCallback;

    private final PayRequestBuilder request;

    PayLauncher(PayRequestBuilder request) {
        this.request = request;
    }

    public static PayLauncher getInstance() {
        return INSTANCE;
    }

    public PayRequestBuilder create(Activity activity, String payMoney, String serialNumber) {
        return new PayRequestBuilder(activity, payMoney, serialNumber);
    }

    /**
     * Reads and clears in one locked step, so a second report for the same payment gets null.
     */
    static synchronized PayResultCallback takeCallback() {
        PayResultCallback callback = currentCallback;
        currentCallback = null;
        return callback;
    }

    /** Pays in the first channel the server allows. */
    public void launchDefault() {
        // Only the first allowed channel is tried; an empty list or an unknown name gives null.
        PayChannel channel = request.channels.length > 0 ? channelOf(request.channels[0]) : null;
        if (channel == null) {
            synchronized (PayLauncher.class) {
                currentCallback = request.callback;
            }
            // The failure is logged under WALLET with NOPAYPARAMS.
            new PayReporter().onFail(PayChannel.WALLET, PayErrorCode.NOPAYPARAMS.getCode(), PayErrorCode.NOPAYPARAMS.toString());
            return;
        }
        launch(channel, false);
    }

    public void launch(PayChannel channel, boolean withBalance) {
        synchronized (PayLauncher.class) {
            currentCallback = request.callback;
        }
        // The callback learns the channel before the serial number is checked, so it may be told
        // of a channel that then fails.
        if (request.callback != null) {
            request.callback.onChannelSelected(channel);
        }
        PayReporter reporter = new PayReporter();
        if (TextUtils.isEmpty(request.serialNumber)) {
            reporter.onFail(channel, PayErrorCode.NOPAYPARAMS.getCode(), PayErrorCode.NOPAYPARAMS.toString());
            return;
        }
        switch (channel) {
            case WECHAT:
                IWXAPI api = WXAPIFactory.createWXAPI(request.activity.getApplicationContext(), PayConfig.getWechatAppId(), true);
                if (!api.isWXAppInstalled()) {
                    reporter.onFail(channel, PayErrorCode.WECHATNOTINSTALLED.getCode(), "未安装微信");
                    return;
                }
                PayReq req = new PayReq();
                req.appId = PayConfig.getWechatAppId();
                // The serial number goes out as the prepay id; a successful send only opens
                // WeChat, and the result arrives later.
                req.prepayId = request.serialNumber;
                if (!api.sendReq(req)) {
                    reporter.onFail(channel, PayErrorCode.WECHATFAIL.getCode(), PayErrorCode.WECHATFAIL.toString());
                }
                break;
            case UNION:
                ClPayUpmpActivity.start(request.activity, request.serialNumber);
                break;
            // ALIPAY, YWT, WALLET and ANDROIDPAY all land here and fail with CHANNELUNAVAILABLE.
            default:
                reporter.onFail(channel, PayErrorCode.CHANNELUNAVAILABLE.getCode(), "暂不支持该支付方式");
                break;
        }
    }

    /**
     * Maps the server's channel names to channels, e.g. union_widget to UNION; no name maps to
     * ANDROIDPAY.
     */
    private static PayChannel channelOf(String name) {
        switch (name) {
            case "weixin":
                return PayChannel.WECHAT;
            case "alipay":
                return PayChannel.ALIPAY;
            case "cmb_ywt":
                return PayChannel.YWT;
            case "wallet":
                return PayChannel.WALLET;
            case "union_widget":
                return PayChannel.UNION;
            default:
                return null;
        }
    }
}
