/*
 * Helpers for the trade SDK's web pages. They format the stored abtest config as a compact
 * key:value string and store it as the sdk_param cookie or append it as the clk1 parameter on
 * click URLs. They also rewrite a WebView user agent, read and clear cookies, and open pages
 * through the app-link SDK, a WebView or an external browser. Cookie reads and writes go through
 * the login service's cookie strategy when one is registered, and fall back to the platform
 * CookieManager otherwise.
 */
package com.telnenor.tunion.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telnenor.tunion.core.config.ConfigStore;
import com.telnenor.tunion.core.coreservice.net.CoreNetService;
import com.telnenor.tunion.core.login.LoginService2;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionSDKFactory;
import com.taobao.applink.TBAppLinkSDK;
import com.taobao.applink.exception.TBAppLinkException;
import com.taobao.applink.param.TBURIParam;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class TUnionUtils {

    /**
     * Joins each non-empty key and non-empty optString value as key:value, separated by commas,
     * then strips the trailing comma: {"a":"1","b":""} gives a:1. A null object gives nouse,mcid:
     * followed by the app config's mcid, or nothing when no config exists.
     */
    public static String formatParams(JSONObject params) {
        StringBuilder clkBuilder = new StringBuilder();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = params.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    clkBuilder.append(String.format("%s:%s,", key, value));
                }
            }
            if (clkBuilder.length() > 0) {
                clkBuilder.deleteCharAt(clkBuilder.length() - 1);
            }
        } else {
            clkBuilder.append("nouse");
            clkBuilder.append(",mcid:");
            String mcid = "";
            AppConfig gAppConfig = CoreNetService.getInstance().getAppConfig();
            if (gAppConfig != null) {
                mcid = gAppConfig.getMcid();
            }
            clkBuilder.append(mcid);
        }

        return clkBuilder.toString();
    }

    /**
     * setCookie, 同步abtest数据
     * 当abTest数据为空时，使用nouse兼容
     */
    public static void syncAbTestCookie(Context context) {
        String abTest = ConfigStore.getValue("abtest");
        if (!TextUtils.isEmpty(abTest)) {
            try {
                JSONObject testObj = new JSONObject(abTest);
                setSdkParamCookie(context.getApplicationContext(), ".taobao.com", testObj);
            } catch (JSONException e) {
                // A malformed abtest string is only printed; unlike the empty case, no cookie is
                // written.
                e.printStackTrace();
            }
        } else {
            setSdkParamCookie(context.getApplicationContext(), ".taobao.com", null);
        }

    }

    public static void setSdkParamCookie(Context context, String domain, JSONObject params) {
        if (context == null || TextUtils.isEmpty(domain)) {
            return;
        }

        StringBuilder cookieBuilder = new StringBuilder();
        // The cookie becomes sdk_param= followed by the formatted params. Even an empty format
        // leaves a non-empty value, so setCookie2 still writes it.
        cookieBuilder.append(String.format("%s=%s", "sdk_param", formatParams(params)));
        TUnionUtils.setCookie2(domain, cookieBuilder.toString());
    }

    /**
     * Splits the current agent on spaces and swaps each token containing key for replace,
     * appending replace if no token matched. Each token gets a trailing space: "A/1 AliApp(x) B/2"
     * with replacement R becomes "A/1 R B/2 ".
     */
    public static <T> void replaceUserAgent(T t, String key, String replace) {
        if (TextUtils.isEmpty(replace)) return;
        Object settings = UserAgentHelper.getSettings(t);
        String result = UserAgentHelper.getUserAgentString(settings);
        if (TextUtils.isEmpty(result)) return;
        Logger.debug("setWebViewUserAgent:" + replace);
        String[] results = result.split(" ");
        boolean find = false;
        StringBuilder sb = new StringBuilder();
        for (String r : results) {
            if (r.indexOf(key) >= 0) {
                r = replace;
                find = true;
            }
            sb.append(r + " ");
        }
        if (!find) sb.append(replace + " ");
        UserAgentHelper.setUserAgentString(settings, sb.toString());
    }

    public static <T> void appendAliAppUserAgent(T web) {
        if (web == null) return;
        // Locking on the WebView keeps concurrent callers from interleaving the read-modify-write
        // of its user agent.
        synchronized (web) {
            replaceUserAgent(web, "AliApp", getUserAgentTag());
        }
    }

    public static String getUserAgentTag() {
        return String.format("AliApp(%s/%s) ", "TUnionSDK", "0.2.9");
    }

    /**
     * 解析abtest、接口里的开关字符串
     */
    public static int parseFlag(String flag, int defaultValue) {
        // Gives 1 for true or yes and 0 for false or no, ignoring case; empty or unrecognized text
        // returns defaultValue, so parseFlag("maybe", 2) gives 2.
        if (TextUtils.isEmpty(flag)) {
            return defaultValue;
        }

        boolean appQuery = true;
        try {
            appQuery = parseBoolean(flag, true);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
        return appQuery ? 1 : 0;
    }

    public static boolean parseBoolean(String jsonValue,
                                       boolean defaultValue) throws IllegalArgumentException {
        // Any non-empty text other than the four words throws IllegalArgumentException, which
        // parseFlag turns into its default.
        if (TextUtils.isEmpty(jsonValue)) {
            return defaultValue;
        }
        final Object objectValue = jsonValue;
        final boolean isString = objectValue instanceof String;
        if (isString) {
            if ("true".equalsIgnoreCase(jsonValue)) {
                return true;
            } else if ("yes".equalsIgnoreCase(jsonValue)) {
                return true;
            } else if ("no".equalsIgnoreCase(jsonValue)) {
                return false;
            } else if ("false".equalsIgnoreCase(jsonValue)) {
                return false;
            } else {
                throw new IllegalArgumentException("value is not a boolean");
            }
        }

        return defaultValue;
    }

    public static void setCookie2(String url, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
            return;
        }
        // Writes are serialized on the class lock. Without a login cookie strategy the write goes
        // to CookieManager on the core service's context and is skipped when that context is null.
        synchronized (TUnionUtils.class) {
            LoginService2 loginService = (LoginService2) TUnionSDKFactory.getTUnionSDK().getService(ITUnionLoginService.class);
            if (loginService != null && loginService.cookieStrategy != null) {
                loginService.cookieStrategy.setCookie(url, value);
            } else {
                CoreNetService coreNetService = CoreNetService.getInstance();
                if (coreNetService != null) {
                    Context context = coreNetService.getContext();
                    if (context == null) {
                        return;
                    }

                    // CookieSyncManager.getInstance throws IllegalStateException until
                    // createInstance has run, so creation must come before startSync.
                    CookieSyncManager.createInstance(context);
                    CookieManager.getInstance().setCookie(url, value);
                    CookieSyncManager.getInstance().startSync();
                }
            }
        }
    }

    public static String getCookie(Context context) {
        // Reads cookies for the fixed domain, enabling cookie acceptance first when falling back
        // to CookieManager.
        LoginService2 loginService = (LoginService2) TUnionSDKFactory.getTUnionSDK().getService(ITUnionLoginService.class);
        if (loginService != null && loginService.cookieStrategy != null) {
            return loginService.cookieStrategy.getCookie(".taobao.com");
        } else {
            CookieSyncManager.createInstance(context).startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            return cookieManager.getCookie(".taobao.com");
        }
    }

    public static String getCookieValue(Context context, String... tNames) {
        if (tNames == null || tNames.length == 0) {
            return null;
        }

        String cookie = getCookie(context);
        if (cookie == null) {
            return null;
        }
        // Splits on ; and each pair on =, returning the first value whose trimmed, lower-cased
        // name equals a tName: "a=1; sid=xy" with "sid" gives "xy". Because names are lower-cased,
        // tNames must be lower case to match.
        String[] cookies = cookie.split(";");
        for (String c : cookies) {
            String[] value = c.split("=");
            if (value.length > 1) {
                for (String tName : tNames) {
                    if (TextUtils.equals(value[0].trim().toLowerCase(), tName)) {
                        return value[1];
                    }
                }
            }
        }

        return null;
    }

    public static void clearCookies(Context context) {
        // Works on CookieManager directly, not on the login strategy, removing all cookies and
        // then pushing the change with sync.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieSyncManager.sync();
    }

    /**
     * 给淘宝推广链接加上 clk1 环境参数
     */
    public static String appendClickParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Only click URLs are changed. clk1 is joined with & when a query already exists and with
        // ?& otherwise, so a URL ending in ?a=1 gains &clk1=x:1. A malformed abtest leaves
        // testString null, and the URL comes back unchanged.
        if (isTaobaoClickUrl(url)) {
            String testString = null;
            String abTest = ConfigStore.getValue("abtest");
            if (!TextUtils.isEmpty(abTest)) {
                try {
                    JSONObject testObj = new JSONObject(abTest);
                    testString = formatParams(testObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                testString = formatParams(null);
            }

            String query = Uri.parse(url).getQuery();
            if (!TextUtils.isEmpty(testString)) {
                if (!TextUtils.isEmpty(query)) {
                    url = String.format("%s&%s=%s", url, "clk1", testString);
                } else {
                    url = String.format("%s?&%s=%s", url, "clk1", testString);
                }
            }
        }

        return url;
    }

    public static boolean jumpToTaobao(Context context, String newUrl, String backUrl) throws TBAppLinkException {
        if (TextUtils.isEmpty(newUrl)) {
            throw new TBAppLinkException("url is null");
        }
        // The click parameter is added before the app-link SDK sees the URL; the back URL is set
        // only when given.
        newUrl = appendClickParam(newUrl);
        TBURIParam param = new TBURIParam(newUrl);
        if (!TextUtils.isEmpty(backUrl)) {
            param.setBackUrl(backUrl);
        }
        boolean result = TBAppLinkSDK.getInstance().jumpTBURI(context, param);
        if (!result) {
            Logger.debug("TUnionUtils.jumpTaobao error");
        } else {
            Logger.debug("TUnionUtils.jumpTaobao success");
        }
        return result;
    }

    public static boolean isTaobaoClickUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A plain substring test, so the host text anywhere in the URL counts.
        return url.contains("s.click.taobao.com");
    }

    public static <T> int openTradeUrl(Context activity, String openUrl, T webView) {
        // With a WebView, its settings and client are initialized, the URL loads in place and 2 is
        // returned. Without one, an ACTION_VIEW intent opens it and 3 is returned, which requires
        // a non-null activity.
        if (webView != null) {
            UserAgentHelper.initWebViewSettings(webView);
            UserAgentHelper.initWebViewClient(webView);
            UserAgentHelper.loadUrl(webView, openUrl);
            return 2; // showView
        } else {
            Uri uri = Uri.parse(openUrl);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return 3; // open externally
        }
    }

    public static boolean isLoginAbTestEnabled() {
        String loginService = ConfigStore.getValue("loginService");
        // Only a switch that parses to 0 (false or no) disables the feature; a missing or
        // unrecognized value keeps 2 and counts as enabled.
        int loginQuery = 2;
        if (!TextUtils.isEmpty(loginService)) {
            loginQuery = parseFlag(loginService, 2);
        }

        if (loginQuery == 0) {
            Logger.debug("shouldOverrideUrlLoading abtest no use");
            return false;
        }

        return true;
    }
}
