package com.telnenor.tunion.core.trade;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.applink.exception.TBAppLinkException;
import com.telnenor.tunion.core.coreservice.net.CoreNetService;
import com.telnenor.tunion.core.thread.executor.TaskExecutor;
import com.telnenor.tunion.core.util.Logger;
import com.telnenor.tunion.core.util.TUnionUtils;
import com.telnenor.tunion.sdk.TUnionTradeServiceCallBack;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;

import org.json.JSONObject;

/**
 * Turns an item or shop page address into the promotion (click) address of the app's ad zone, by
 * the SDK's server, then opens it as show does: in the Taobao app when asked and possible, else in
 * the given web view or the browser. The outcome goes to the callback on the main thread.
 */
public class TradeUrlConverter {
    private final Context context;
    private final boolean useAppLink;

    public TradeUrlConverter(Context context, boolean useAppLink) {
        this.context = context;
        this.useAppLink = useAppLink;
    }

    /** Item and shop pages are converted; click addresses and other pages open as they are. */
    public static <T> boolean needConvert(String url, T openCustom) {
        if (TextUtils.isEmpty(url) || TUnionUtils.isTaobaoClickUrl(url)) {
            return false;
        }
        return url.startsWith(UrlConstants.itemDetailUrl) || url.startsWith(UrlConstants.shopUrl);
    }

    public <T> void convert(final String url, final String callbackUrl, final T openCustom,
                            final TUnionTradeShowParams showParams, final JSONObject appInfo,
                            final TUnionTradeServiceCallBack callBack) {
        final String adzoneId = showParams != null && !TextUtils.isEmpty(showParams.adzoneid)
                ? showParams.adzoneid : appInfo == null ? null : appInfo.optString("adzoneid", null);
        final String unid = showParams == null ? null : showParams.unid;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CoreNetService net = CoreNetService.getInstance();
                JSONObject data = net.get("convert", "appkey", net.getAppKey(), "url", url,
                        "adzoneid", adzoneId, "unid", unid);
                final String clickUrl = data == null ? null : data.optString("click_url", null);
                TaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(clickUrl)) {
                            if (callBack != null) {
                                callBack.onFailure(-20, "convert failed");
                            }
                            return;
                        }
                        int openCode = open(clickUrl, callbackUrl, openCustom);
                        if (callBack != null) {
                            callBack.onShowSuccess(openCode);
                        }
                    }
                });
            }
        });
    }

    private <T> int open(String clickUrl, String callbackUrl, T openCustom) {
        if (useAppLink) {
            try {
                if (TUnionUtils.jumpToTaobao(context, clickUrl, callbackUrl)) {
                    return 1;
                }
            } catch (TBAppLinkException e) {
                Logger.debug("TradeUrlConverter jumpTaobao exception");
            }
        }
        return TUnionUtils.openTradeUrl(context, clickUrl, openCustom);
    }
}
