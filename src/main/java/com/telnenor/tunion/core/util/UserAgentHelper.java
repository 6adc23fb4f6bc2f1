/*
 * Lets the SDK act on a caller's web view passed in as any type. Each method acts only when the
 * object is an android WebView, or its WebSettings, and otherwise returns null or does nothing.
 * The settings step turns on JavaScript and DOM storage. The client step sends URL overrides and
 * page start and finish events to the trade service, which is looked up again on every event
 * rather than kept from setup.
 */
package com.telnenor.tunion.core.util;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnenor.tunion.sdk.ITUnionTradeService;
import com.telnenor.tunion.sdk.TUnionSDKFactory;

/**
 * What the SDK does to a caller's web view (a {@link WebView}; other objects are left alone): its
 * user agent, settings, page events and loading.
 */
public class UserAgentHelper {

    public static <T> Object getSettings(T webView) {
        // Any object that is not a WebView, null included, gives null here; getUserAgent and
        // initWebViewSettings both treat that as nothing to do.
        return webView instanceof WebView ? ((WebView) webView).getSettings() : null;
    }

    public static String getUserAgentString(Object settings) {
        return settings instanceof WebSettings ? ((WebSettings) settings).getUserAgentString() : null;
    }

    public static void setUserAgentString(Object settings, String userAgent) {
        if (settings instanceof WebSettings) {
            ((WebSettings) settings).setUserAgentString(userAgent);
        }
    }

    public static <T> String getUserAgent(T webView) {
        return getUserAgentString(getSettings(webView));
    }

    /** The user agent on one line, "(none)" when there is none. */
    public static String format(String userAgent) {
        // Trims the ends and turns each run of whitespace, line breaks included, into one space: "
        // Mozilla/5.0\n  (Linux) " becomes "Mozilla/5.0 (Linux)".
        return userAgent == null ? "(none)" : userAgent.trim().replaceAll("\\s+", " ");
    }

    public static <T> void initWebViewSettings(T webView) {
        Object settings = getSettings(webView);
        if (settings instanceof WebSettings) {
            ((WebSettings) settings).setJavaScriptEnabled(true);
            ((WebSettings) settings).setDomStorageEnabled(true);
        }
    }

    /** Hands the view's page events to the trade service (when the SDK has one). */
    public static <T> void initWebViewClient(T webView) {
        if (!(webView instanceof WebView)) {
            return;
        }
        ((WebView) webView).setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no trade service the load is not overridden (false), so the web view loads
                // the address itself.
                ITUnionTradeService service = tradeService();
                return service != null && service.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base class handles the event first; the service sees it after.
                super.onPageStarted(view, url, favicon);
                ITUnionTradeService service = tradeService();
                if (service != null) {
                    service.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ITUnionTradeService service = tradeService();
                if (service != null) {
                    service.onPageFinished(view, url);
                }
            }
        });
    }

    public static <T> void loadUrl(T webView, String url) {
        if (webView instanceof WebView) {
            ((WebView) webView).loadUrl(url);
        }
    }

    /**
     * Looked up on each call, so events reach whichever trade service the SDK holds at that
     * moment; callers check the result for null.
     */
    private static ITUnionTradeService tradeService() {
        return TUnionSDKFactory.getTUnionSDK().getService(ITUnionTradeService.class);
    }
}
