/*
 * Routes a trade page to Taobao, a WebView or a browser, and supplies the WebView hooks the trade
 * pages use. init or initAppLink stores the application context; initAppLink also sets up the
 * AppLink SDK. show, holding a lock on the class, normalizes the show parameters, requires a
 * NetEngine config, sets the view's user agent once per view hash code through ViewStateStore,
 * lets the jumpService A/B value override needTaobao, and then either hands the open URL to
 * TradeShowHelper or jumps directly and reports the jump type to the callback. onPageStarted
 * repeats the same once-per-view user-agent step.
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
import com.telnenor.tunion.core.a.AbTestManager;
import com.telnenor.tunion.core.coreservice.net.NetEngine;
import com.telnenor.tunion.core.data.ViewStateStore;
import com.telnenor.tunion.core.util.LogUtils;
import com.telnenor.tunion.core.util.TUnionUtils;
import com.telnenor.tunion.core.util.WebViewUtils;
import com.telnenor.tunion.core.web.WebViewHelper;
import com.telnenor.tunion.sdk.ITUnionTradeService;
import com.telnenor.tunion.sdk.TUnionTradeServiceCallBack;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.telnenor.tunion.sdk.pages.TUnionTradeBasePage;
import com.taobao.applink.TBAppLinkParam;
import com.taobao.applink.TBAppLinkSDK;
import com.taobao.applink.exception.TBAppLinkException;

public class TradeServiceImpl implements ITUnionTradeService {
	private Context appContext;
	private boolean initialized = false;
	private TUnionTradeShowParams showParams;
	/**
	 * 0 forces needTaobao off, 1 forces it on, any other value keeps the caller's choice; show
	 * resets it to 2 on every call.
	 */
	private int abTestUse = 2;

	@Override
	public void init(Context context) {
		// Keeping the application context rather than the passed one means the field never holds
		// an Activity.
		this.appContext = context.getApplicationContext();
	}

	public void initAppLink(Context context, String appKey, String appSecret, String scheme) {
		synchronized (TradeServiceImpl.class) {
			this.init(context);
			TBAppLinkParam tbAppLinkParam = new TBAppLinkParam(appKey, appSecret, "", "2");
			TBAppLinkSDK.getInstance().init(context, tbAppLinkParam);
			// AppLink does nothing itself when a jump fails; show falls back to a WebView or
			// browser when jumpTaobao returns false or throws.
			TBAppLinkSDK.getInstance().setJumpFailedMode(TBAppLinkSDK.JumpFailedMode.NONE);
			this.initialized = true;
		}

	}

	public void refreshConfig() {
		// show returns -10 whenever NetEngine's getConfig is null.
		NetEngine.getInstance().release();
	}

	@Override
	public <T> int show(Activity activity, boolean needTaobao, T view, TUnionTradeBasePage page, TUnionTradeShowParams showParams, String extraParams, TUnionTradeServiceCallBack tunionTradeServiceCallBack) {
		boolean mNeedConvert;
		// Return codes: -1 for a null activity or page, -10 without a config, -100 for an empty
		// open URL, 0 otherwise.
		if (activity != null && page != null) {
			synchronized (TradeServiceImpl.class) {
				// The normalized params are stored before the config check, so they stay set even
				// when -10 is returned.
				this.showParams = showParams;
				if (this.showParams == null) {
					this.showParams = new TUnionTradeShowParams();
				}

				if (TextUtils.isEmpty(this.showParams.adzoneid)) {
					this.showParams.adzoneid = NetEngine.getInstance().getAppSecret();
				}

				if (NetEngine.getInstance().getConfig() == null) {
					return -10;
				}

				if (view != null) {
					// Views are keyed by hash code in ViewStateStore, so the user agent is set
					// only the first time a given view is seen.
					String key = String.valueOf(view.hashCode());
					Boolean stored = (Boolean) ViewStateStore.getInstance().getMap().get(key);
					if (stored == null || !stored.booleanValue()) {
						TUnionUtils.setWebViewUserAgent(view);
						ViewStateStore.getInstance().put(key, true);
					}
				}

				// setAcceptThirdPartyCookies exists only from API 21, hence the version check.
				if (view instanceof WebView && Build.VERSION.SDK_INT >= 21) {
					WebView wv = (WebView) view;
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptThirdPartyCookies(wv, true);
				}

				abTestUse = 2;
				String jumpService = AbTestManager.getAbTestValue("jumpService");
				if (!TextUtils.isEmpty(jumpService)) {
					abTestUse = TUnionUtils.parseInt(jumpService, 2);
				}

				// Example: jumpService "0" gives abTestUse 0, so needTaobao becomes false even if
				// the caller passed true.
				if (0 == abTestUse) {
					needTaobao = false;
					LogUtils.debug("TUnionSDKConstants.TUNINON_ABTEST_USE_NO == mAbTestUseJump");
				} else if (1 == abTestUse) {
					needTaobao = true;
					LogUtils.debug("TUnionSDKConstants.TUNINON_ABTEST_USE_YES == mAbTestUseJump");
				}

				String openUrl = page.genOpenUrl();
				if (TextUtils.isEmpty(openUrl)) {
					return -100;
				}

				// When the helper takes over, the callback is passed to it and onShowSuccess is
				// not called here.
				mNeedConvert = TradeShowHelper.isValidShowRequest(openUrl, view);
				int jumpType;
				if (mNeedConvert) {
					LogUtils.debug("needConvert");
					TradeShowHelper tradeShowHelper = new TradeShowHelper(activity.getApplicationContext(), needTaobao);
					tradeShowHelper.show(openUrl, extraParams, view, this.showParams, NetEngine.getInstance().getConfig(), tunionTradeServiceCallBack);
				} else {
					if (needTaobao) {
						try {
							LogUtils.debug("TUnionUtils.jumpTaobao to shoutao");
							// jumpType is 1 when Taobao opened, otherwise whatever
							// jumpByWebViewOrBrowser returns.
							if (TUnionUtils.jumpTaobao(activity.getApplicationContext(), openUrl, extraParams)) {
								jumpType = 1;
							} else {
								LogUtils.debug("TUnionUtils.jumpTaobao failed");
								jumpType = TUnionUtils.jumpByWebViewOrBrowser(activity.getApplicationContext(), openUrl, view);
							}
						} catch (TBAppLinkException e) {
							LogUtils.debug("TUnionUtils.jumpTaobao exception");
							jumpType = TUnionUtils.jumpByWebViewOrBrowser(activity.getApplicationContext(), openUrl, view);
						}
					} else {
						LogUtils.debug("TUnionUtils.jumpTaobao by ByWebViewOrBrowser");
						jumpType = TUnionUtils.jumpByWebViewOrBrowser(activity.getApplicationContext(), openUrl, view);
					}

					if (tunionTradeServiceCallBack != null) {
						tunionTradeServiceCallBack.onShowSuccess(jumpType);
					}
				}

				// 0 is returned for both branches, whatever the jump outcome.
				return 0;
			}
		} else {
			return -1;
		}
	}

	private <T> void setUserAgent(T view) {
		LogUtils.debug("setWebViewUserAgent start");
		if (view != null) {
			synchronized (WebViewHelper.class) {
				String key = String.valueOf(view.hashCode());
				Boolean stored = (Boolean) ViewStateStore.getInstance().getMap().get(key);
				// Same once-per-view check as in show, keyed by the view's hash code.
				if (stored == null || !stored.booleanValue()) {
					TUnionUtils.setWebViewUserAgent(view);
					ViewStateStore.getInstance().put(key, true);
					LogUtils.debug("setWebViewUserAgent finished");
				}
			}

			// The user agent is read only for logging, so the read is skipped unless debug logging
			// is on.
			if (LogUtils.debugEnabled) {
				LogUtils.debug("finalua:" + WebViewUtils.toLogString(WebViewUtils.getUserAgent(view)));
			}
		}

	}

	private <T> void prepareWebView(T view) {
		this.setUserAgent(view);
	}

	@Override
	public <T> void onPageStarted(T view, String url, Bitmap favicon) {
		LogUtils.debug("onPageStarted");
		this.prepareWebView(view);
	}

	@Override
	public <T> boolean shouldOverrideUrlLoading(T view, String url) {
		LogUtils.debug("shouldOverrideUrlLoading URL=" + url);
		// Returning true for taobao: URLs keeps the WebView from loading them; url must be
		// non-null or startsWith throws.
		return this.isTaobaoScheme(url);
	}

	private boolean isTaobaoScheme(String url) {
		return url.startsWith("taobao:");
	}

	@Override
	public <T> void onPageFinished(T view, String url) {
		LogUtils.debug("url=" + url);
	}

	@Override
	public <T> boolean onJsPrompt(T view, String url, String message, String defaultValue, JsPromptResult result) {
		boolean ret = false;
		LogUtils.debug("onJsPrompt url=" + url);
		// Prompts whose default value is exactly one of the two hybrid markers are confirmed with
		// an empty string and reported handled; any other prompt returns false and gets the
		// WebView's default handling.
		if (defaultValue != null) {
			if (defaultValue.equals("wv_hybrid:")) {
				result.confirm("");
				ret = true;
			} else if (TextUtils.equals(defaultValue, "hv_hybrid:")) {
				result.confirm("");
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public boolean isLoginUrl(String url) {
		// Reports false when the login SDK is unavailable or it returns no LoginService;
		// isLogoutUrl below follows the same rule.
		if (!TUnionUtils.isLoginSdkAvailable()) {
			return false;
		} else {
			LoginService service = (LoginService) MemberSDK.getService(LoginService.class);
			return service != null ? service.isLoginUrl(url) : false;
		}
	}

	@Override
	public boolean isLogoutUrl(String url) {
		if (!TUnionUtils.isLoginSdkAvailable()) {
			return false;
		} else {
			LoginService service = (LoginService) MemberSDK.getService(LoginService.class);
			return service != null ? service.isLogoutUrl(url) : false;
		}
	}
}
