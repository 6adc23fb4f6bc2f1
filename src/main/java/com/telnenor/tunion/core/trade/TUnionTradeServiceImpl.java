/*
 * Opens trade pages for a caller's activity, either in the Taobao app through the AppLink SDK or
 * in a WebView or browser, and supplies hooks that a host web view client calls on page start, URL
 * loading, JS prompts and login checks. show() gets the page's open URL, lets a remote jump
 * setting override the caller's app-link choice, and then either hands the URL to
 * TradeUrlConverter or opens it directly. showParams and jumpMode are written under a lock on the
 * class object, so concurrent show calls on any instance run one at a time. show needs app info
 * already present in CoreNetService, or it returns -10 without opening anything.
 */
package com.telnenor.tunion.core.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.telnenor.tunion.core.cache.SdkResourceManager;
import com.telnenor.tunion.core.config.ConfigStore;
import com.telnenor.tunion.core.coreservice.net.CoreNetService;
import com.telnenor.tunion.core.login.LoginService2;
import com.telnenor.tunion.core.util.Logger;
import com.telnenor.tunion.core.util.TUnionUtils;
import com.telnenor.tunion.core.util.UserAgentHelper;
import com.telnenor.tunion.sdk.ITUnionTradeService;
import com.telnenor.tunion.sdk.TUnionTradeServiceCallBack;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.telnenor.tunion.sdk.pages.TUnionTradeBasePage;
import com.taobao.applink.TBAppLinkParam;
import com.taobao.applink.TBAppLinkSDK;
import com.taobao.applink.exception.TBAppLinkException;

public class TUnionTradeServiceImpl implements ITUnionTradeService {
    private Context appContext;
    private boolean appLinkInitialized = false;
    // 0 forces WebView/browser, 1 forces the Taobao app, any other value keeps the caller's choice
    private int jumpMode = 2;
    /**
     * Holds the params from the latest show call; it is never null once show passes its activity
     * and page checks, and an empty adzoneid is filled from CoreNetService.
     */
    private TUnionTradeShowParams showParams;

    @Override
    public void init(Context context) {
        // Keeps the application context instead of the given context, so no short-lived activity
        // is held.
        this.appContext = context.getApplicationContext();
    }

    public void initAppLink(Context context, String appkey, String ttid, String adzoneid) {
        // Shares the lock that show uses. Jump failures are handled in show, which falls back to
        // openTradeUrl.
        synchronized (TUnionTradeServiceImpl.class) {
            init(context);
            TBAppLinkParam linkparam = new TBAppLinkParam(appkey, ttid, "", "2");
            TBAppLinkSDK.getInstance().init(context, linkparam);
            TBAppLinkSDK.getInstance().setJumpFailedMode(TBAppLinkSDK.JumpFailedMode.NONE);
            this.appLinkInitialized = true;
        }
    }

    public void release() {
        CoreNetService.getInstance().release();
    }

    /**
     * Returns -1 for a null activity or page, -10 without app info, -100 when the page yields an
     * empty URL, and 0 otherwise, including when the converter takes over; only the direct path
     * calls onShowSuccess.
     */
    @Override
    public <T> int show(Activity sourceActivity, boolean useAppLinkIfAvailable, T openCustom, TUnionTradeBasePage tradePage, TUnionTradeShowParams showParams, String callbackUrl, TUnionTradeServiceCallBack callBack) {
        if (sourceActivity == null || tradePage == null) {
            return -1;
        }
        synchronized (TUnionTradeServiceImpl.class) {
            this.showParams = showParams;
            if (this.showParams == null) {
                this.showParams = new TUnionTradeShowParams();
            }
            if (TextUtils.isEmpty(this.showParams.adzoneid)) {
                this.showParams.adzoneid = CoreNetService.getInstance().getAdzoneId();
            }
            if (CoreNetService.getInstance().getAppInfo() == null) {
                return -10;
            }
            int openCode = 1;
            // Appends the user-agent marker once per object, tracked in the shared flag map under
            // the object's hash code string, the same map setUserAgent checks.
            if (openCustom != null) {
                String hashCode = String.valueOf(openCustom.hashCode());
                Boolean hasSet = (Boolean) SdkResourceManager.getInstance().getFlags().get(hashCode);
                if (hasSet == null || !hasSet.booleanValue()) {
                    TUnionUtils.appendAliAppUserAgent(openCustom);
                    SdkResourceManager.getInstance().put(hashCode, true);
                }
            }
            if (openCustom instanceof WebView) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies((WebView) openCustom, true);
                }
            }
            // Reset on every call so a mode from an earlier config does not carry over when
            // jumpService is empty; parseFlag falls back to 2, which keeps the caller's choice.
            this.jumpMode = 2;
            String abtestService = ConfigStore.get("jumpService");
            if (!TextUtils.isEmpty(abtestService)) {
                this.jumpMode = TUnionUtils.parseFlag(abtestService, 2);
            }
            if (this.jumpMode == 0) {
                Logger.debug("TUnionSDKConstants.TUNINON_ABTEST_USE_NO == mAbTestUseJump");
                useAppLinkIfAvailable = false;
            } else if (1 == this.jumpMode) {
                Logger.debug("TUnionSDKConstants.TUNINON_ABTEST_USE_YES == mAbTestUseJump");
                useAppLinkIfAvailable = true;
            }
            String openUrl = tradePage.genOpenUrl();
            if (TextUtils.isEmpty(openUrl)) {
                return -100;
            }
            // On this path the callback goes to TradeUrlConverter, and onShowSuccess is not called
            // here.
            if (TradeUrlConverter.needConvert(openUrl, openCustom)) {
                Logger.debug("needConvert");
                new TradeUrlConverter(sourceActivity.getApplicationContext(), useAppLinkIfAvailable).convert(openUrl, callbackUrl, openCustom, this.showParams, CoreNetService.getInstance().getAppInfo(), callBack);
                return 0;
            }
            if (useAppLinkIfAvailable) {
                try {
                    Logger.debug("TUnionUtils.jumpTaobao to shoutao");
                    // A false return and a TBAppLinkException both fall back to opening the URL in
                    // the view or browser, and that result becomes openCode instead of the default
                    // 1.
                    if (!TUnionUtils.jumpToTaobao(sourceActivity.getApplicationContext(), openUrl, callbackUrl)) {
                        Logger.debug("TUnionUtils.jumpTaobao failed");
                        openCode = TUnionUtils.openTradeUrl(sourceActivity.getApplicationContext(), openUrl, openCustom);
                    }
                } catch (TBAppLinkException e) {
                    Logger.debug("TUnionUtils.jumpTaobao exception");
                    openCode = TUnionUtils.openTradeUrl(sourceActivity.getApplicationContext(), openUrl, openCustom);
                }
            } else {
                Logger.debug("TUnionUtils.jumpTaobao by ByWebViewOrBrowser");
                openCode = TUnionUtils.openTradeUrl(sourceActivity.getApplicationContext(), openUrl, openCustom);
            }
            if (callBack != null) {
                callBack.onShowSuccess(openCode);
            }
            return 0;
        }
    }

    /**
     * Runs from onPageStarted, so each page load rechecks the flag, but the marker is appended
     * only the first time for a given object.
     */
    private <T> void setUserAgent(T webView) {
        Logger.debug("setWebViewUserAgent start");
        if (webView == null) {
            return;
        }
        synchronized (LoginService2.class) {
            // the user agent is patched only once per view instance
            String webViewHashCode = String.valueOf(webView.hashCode());
            Boolean hasSet = (Boolean) SdkResourceManager.getInstance().getFlags().get(webViewHashCode);
            if (hasSet == null || !hasSet.booleanValue()) {
                TUnionUtils.appendAliAppUserAgent(webView);
                SdkResourceManager.getInstance().put(webViewHashCode, true);
                Logger.debug("setWebViewUserAgent finished");
            }
        }
        // Reads and formats the final user agent only when debug logging is on.
        if (Logger.debugEnabled) {
            Logger.debug("finalua:" + UserAgentHelper.format(UserAgentHelper.getUserAgent(webView)));
        }
    }

    private <T> void prepareWebView(T webView) {
        setUserAgent(webView);
    }

    @Override
    public <T> void onPageStarted(T webView, String url, Bitmap favicon) {
        Logger.debug("onPageStarted");
        prepareWebView(webView);
    }

    @Override
    public <T> boolean shouldOverrideUrlLoading(T wvOrWebView, String url) {
        Logger.debug("shouldOverrideUrlLoading URL=" + url);
        // Returns true only for taobao: scheme URLs, so the host can stop the view from loading
        // them; url must be non-null because isTaobaoUrl calls startsWith on it.
        if (isTaobaoUrl(url)) {
            return true;
        }
        return false;
    }

    private boolean isTaobaoUrl(String url) {
        if (url.startsWith("taobao:")) {
            return true;
        }
        return false;
    }

    @Override
    public <T> void onPageFinished(T wvOrWebView, String url) {
        Logger.debug("url=" + url);
    }

    @Override
    public <T> boolean onJsPrompt(T wvOrWebview, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.debug("onJsPrompt url=" + url);
        // Only defaultValue wv_hybrid: or hv_hybrid: is consumed, confirmed with an empty string
        // and reported as handled; any other or null value returns false for normal handling.
        if (defaultValue == null) {
            return false;
        }
        if (defaultValue.equals("wv_hybrid:")) {
            result.confirm("");
            return true;
        } else if (TextUtils.equals(defaultValue, "hv_hybrid:")) {
            result.confirm("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false unless the login A/B test is enabled and MemberSDK supplies a LoginService,
     * and otherwise delegates to that service; isLogoutUrl follows the same steps.
     */
    @Override
    public boolean isLoginUrl(String url) {
        if (!TUnionUtils.isLoginAbTestEnabled()) {
            return false;
        }
        LoginService mLoginService = MemberSDK.getService(LoginService.class);
        if (mLoginService != null) {
            return mLoginService.isLoginUrl(url);
        }
        return false;
    }

    @Override
    public boolean isLogoutUrl(String url) {
        if (!TUnionUtils.isLoginAbTestEnabled()) {
            return false;
        }
        LoginService mLoginService = MemberSDK.getService(LoginService.class);
        if (mLoginService != null) {
            return mLoginService.isLogoutUrl(url);
        }
        return false;
    }
}
