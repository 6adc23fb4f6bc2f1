package com.dratetia.support.clwebview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Reply channel of one bridge call made by a page: the answer goes back to the page's callback
 * function named by the call.
 */
public class JsCallback {

    private final WebView webView;
    private final String callbackName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsCallback(WebView webView, String callbackName) {
        this.webView = webView;
        this.callbackName = callbackName;
    }

    /** Calls the page's callback with the result (a JSON object), on the main thread. */
    public void callback(JSONObject result) {
        if (webView == null || TextUtils.isEmpty(callbackName)) {
            return;
        }
        final String script = "javascript:" + callbackName + "(" + (result == null ? "null" : JSONObject.quote(result.toString())) + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
