package com.dratetia.support.clwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * A WebView that hands each page event of its WebViewClient and WebChromeClient to one
 * {@link WebViewListener}, and takes a page's bridge messages (window.CLBridge) to it too.
 */
public class CLWebView extends WebView {

    /** Everything a page and its loading may ask of the screen that shows it. */
    public interface WebViewListener {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
        WebResourceResponse shouldInterceptUrl(WebView view, String url);
        String rewriteUrl(WebView view, String url, boolean flag);
        void chooseImage(int count, int quality, JsCallback callback);
        void takePicture(int quality, JsCallback callback);
        void openUri(Uri uri);
        void onPermissionRequest(PermissionRequest request);
        void onProgressChanged(WebView view, int progress);
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void getUserInfo(JsCallback callback);
        void shareContent(JsCallback callback, BridgeData data);
        void handleMessage(String message);
        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
        void openUrl(String url, JsCallback callback);
        void onJsEvent(String name, String data);
        void setStorage(String key, String value, JsCallback callback);
        void showDialog(String title, String message, String buttonText, JsCallback callback);
        void showConfirmDialog(String title, String message, String confirmText, String cancelText, JsCallback callback);
        void sharePage(String title, String content, String url, String imageUrl, String channel, String extra, Boolean showMenu, JsCallback callback);
        void setLoading(boolean show, JsCallback callback);
        void previewImages(boolean editable, List<String> images, boolean multiple, boolean compress);
        boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params);
        void handleUri(Uri uri);
        void onPageFinished(WebView view, String url);
        void login(JsCallback callback);
        void showToast(String text, JsCallback callback);
        void sendSms(String phone, String content, JsCallback callback);
        void showActionSheet(String title, String message, String confirmText, String cancelText, JsCallback callback);
        void setTitleBarVisible(boolean visible, JsCallback callback);
        void getLocation(JsCallback callback);
        void setTitle(String title, JsCallback callback);
        void onReceivedTitle(WebView view, String title);
        void getDeviceInfo(JsCallback callback);
        void copyText(String text, JsCallback callback);
        void putCache(String key, String value, JsCallback callback);
        void showInputDialog(String title, String hint, String confirmText, String cancelText, JsCallback callback);
        void getNetworkType(JsCallback callback);
        void openApp(String packageName, JsCallback callback);
        void closeWindow(JsCallback callback);
        void callPhone(String phone, JsCallback callback);
        void getAppInfo(JsCallback callback);
        void openNativePage(String url, JsCallback callback);
        void checkLogin(JsCallback callback);
        void saveImage(String url, JsCallback callback);
        void reload(JsCallback callback);
        void showLoading(JsCallback callback);
        void setRightButton(String text, JsCallback callback);
        void hideLoading(JsCallback callback);
        void getClipboard(JsCallback callback);
        void bindPhone(JsCallback callback);
        void getCity(JsCallback callback);
        void openSettings(JsCallback callback);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewListener listener;

    public CLWebView(Context context) {
        super(context);
        init();
    }

    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new ListenerClient());
        setWebChromeClient(new ListenerChromeClient());
        addJavascriptInterface(new Bridge(), "CLBridge");
    }

    public void setEventListener(WebViewListener listener) {
        this.listener = listener;
    }

    public WebViewListener getEventListener() {
        return listener;
    }

    private class ListenerClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) listener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) listener.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) listener.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (listener != null) {
                listener.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = listener != null ? listener.shouldInterceptRequest(view, request) : null;
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = listener != null ? listener.shouldInterceptUrl(view, url) : null;
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (listener == null || TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Pages load http(s) themselves; any other scheme is the screen's to handle.
            if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                listener.handleUri(uri);
                return true;
            }
            String rewritten = listener.rewriteUrl(view, url, false);
            if (!TextUtils.isEmpty(rewritten) && !rewritten.equals(url)) {
                view.loadUrl(rewritten);
                return true;
            }
            return false;
        }
    }

    private class ListenerChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) listener.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) listener.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return listener != null && listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (listener != null) {
                listener.onPermissionRequest(request);
            } else {
                request.deny();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (listener != null) listener.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /** What a page calls as window.CLBridge; each call reaches the listener on the main thread. */
    private class Bridge {

        @JavascriptInterface
        public void postMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.handleMessage(message);
                }
            });
        }

        @JavascriptInterface
        public void onEvent(final String name, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onJsEvent(name, data);
                }
            });
        }
    }
}
