/*
 * Opens a trade page in two steps: show sends an asynchronous convert request, and ShowCallback
 * then opens the URL the server returns, or the caller's original URL when the server gives none
 * or the request fails. Opening tries the jump helper with the app-link URL when the prefer flag
 * is set, and otherwise, or when the jump fails or throws, falls back to TUnionUtils.openUrl; the
 * status goes to onShowSuccess. cancel clears the latest callback so a late response does nothing.
 * isValidShowRequest is a separate static check on a URL and parameter.
 */
package com.telnenor.tunion.core.trade;

import android.content.Context;
import android.text.TextUtils;

import com.telnenor.tunion.core.coreservice.net.NetEngine;
import com.telnenor.tunion.core.coreservice.net.callback.NetCallback;
import com.telnenor.tunion.core.coreservice.net.error.NetError;
import com.telnenor.tunion.core.coreservice.net.request.AliMMEntity;
import com.telnenor.tunion.core.util.JsonUtils;
import com.telnenor.tunion.core.util.TUnionLog;
import com.telnenor.tunion.core.util.TUnionUtils;
import com.telnenor.tunion.core.util.TrackParams;
import com.telnenor.tunion.sdk.TUnionTradeServiceCallBack;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.applink.exception.TBAppLinkException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TradeShowHelper {
    public Context context;
    public boolean preferTaobao;
    /**
     * Replaced by each show call without clearing the previous one, so cancel reaches only the
     * latest request.
     */
    ShowCallback callback;

    public TradeShowHelper(Context context, boolean preferTaobao) {
        this.context = context;
        this.preferTaobao = preferTaobao;
    }

    public void cancel() {
        if (callback != null) {
            callback.clear();
            callback = null;
        }
    }

    public static <T> boolean isValidShowRequest(String url, T param) {
        // Empty or excluded URLs are rejected first; an item-page URL with a null param is the
        // only case accepted without a param.
        if (TextUtils.isEmpty(url) || TUnionUtils.isExcludedUrl(url)) {
            return false;
        } else {
            // 商品页链接允许 param 为空
            if (TradeConfig.isItemUrl(url) && param == null) {
                return true;
            }
        }

        if (param == null) {
            return false;
        }

        // With a param, true needs url to pass isItemUrl and the param's JSON text to fail the
        // domain check; that check parses its input as a URL, so JSON text that does not parse as
        // one fails it.
        String json = JsonUtils.toJson(param);
        if (param != null && TradeConfig.isTaobaoUrl(json)) {
            return false;
        }
        if (!TradeConfig.isItemUrl(url) || TradeConfig.isTaobaoUrl(json)) {
            return false;
        }

        return true;
    }

    public <T> boolean show(String trackparamsUrl, String applinkurl, T param, TUnionTradeShowParams showParams, TrackParams params, TUnionTradeServiceCallBack listener) {
        // 先初始化对象
        callback = new ShowCallback(context.getApplicationContext(), listener);
        // 设置用 taobao 打开的标识
        callback.preferTaobao = this.preferTaobao;
        callback.param = param;
        callback.appLinkUrl = applinkurl;
        callback.url = trackparamsUrl;

        AliMMEntity extraInfo = null;
        // 保证展示信息不为空
        if (showParams != null) {
            // Without showParams, extraInfo stays null and is passed to buildParams as such;
            // otherwise the tracking URL is added to it.
            extraInfo = new AliMMEntity(showParams);
            Map<String, String> timedelayParams = new HashMap<String, String>();
            timedelayParams.put("url", trackparamsUrl);
            extraInfo.addParams(timedelayParams);
        }

        ConvertRequest request = new ConvertRequest(params, "https://tunion-api.m.taobao.com/convert",
                ConvertRequest.buildParams(params, extraInfo), callback);
        // request 加入队列后，立即得到返回
        NetEngine.getInstance().getRequestQueue().add(request);

        // Always true; the outcome reaches the listener later through the callback, not through
        // this return value.
        return true;
    }

    public static class ShowCallback<T> extends NetCallback {
        public TUnionTradeServiceCallBack listener;
        public Context context;
        public String appLinkUrl;
        public String url;
        public T param;
        public boolean preferTaobao;

        public ShowCallback(Context context, TUnionTradeServiceCallBack listener) {
            this.context = context;
            this.listener = listener;
        }

        public void clear() {
            listener = null;
            context = null;
            param = null;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A null context means clear ran, so a response arriving after cancel is dropped
            // without calling the listener.
            if (context == null) {
                return;
            }
            // optString yields an empty string when the key is missing, so a missing URL also
            // takes the fallback, as does anything under six characters.
            String urlFromServer = response.optString("url");
            if (TextUtils.isEmpty(urlFromServer) || urlFromServer.length() < 6) {
                // 返回的 url 为空或者不正确，改用原始 url 打开
                showPage();
            } else {
                // Stays 1 when the jump helper succeeds; otherwise it becomes whatever openUrl
                // returns, including after the jump helper throws.
                int statusCode = 1;
                try {
                    if (preferTaobao && TUnionUtils.jumpTaobao(context, urlFromServer, appLinkUrl)) {
                        statusCode = 1;
                        TUnionLog.log("show by taobao");
                    } else {
                        statusCode = TUnionUtils.openUrl(context, urlFromServer, param);
                        TUnionLog.log("TUnionUtils.jumpTaobao error");
                    }
                } catch (TBAppLinkException e) {
                    ThrowableExtension.printStackTrace(e);
                    statusCode = TUnionUtils.openUrl(context, urlFromServer, param);
                    TUnionLog.log("TUnionUtils.jumpTaobao exception");
                }
                if (listener != null) {
                    listener.onShowSuccess(statusCode);
                }
            }
        }

        @Override
        public void onError(NetError error) {
            // Any network error falls back to the original URL unless the callback was cleared.
            if (context == null) {
                return;
            }
            showPage();
        }

        private void showPage() {
            // Only a successful preferred jump sets 1; other paths take openUrl's result, and an
            // empty original URL reports onFailure instead of onShowSuccess and returns early.
            int statusCode = 0;
            try {
                if (!TextUtils.isEmpty(url)) {
                    if (preferTaobao) {
                        if (TUnionUtils.jumpTaobao(context, url, appLinkUrl)) {
                            statusCode = 1;
                        } else {
                            statusCode = TUnionUtils.openUrl(context, url, param);
                        }
                    } else {
                        statusCode = TUnionUtils.openUrl(context, url, param);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(-100, "url should not be empty");
                    }
                    return;
                }
            } catch (TBAppLinkException e) {
                ThrowableExtension.printStackTrace(e);
                statusCode = TUnionUtils.openUrl(context, url, param);
            }
            if (listener != null) {
                listener.onShowSuccess(statusCode);
            }
        }
    }
}
