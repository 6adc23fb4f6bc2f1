/*
 * Wraps a WebView so that page-load events, chrome events and bridge messages go to up to two
 * listeners. The WebViewListener gets raw events and messages. The JsListener gets the same page
 * events plus parsed bridge actions. Where an event needs a single answer (SSL errors,
 * permissions, the file chooser), the WebViewListener decides, and the JsListener is asked only
 * when the other is unset; request interception asks them in turn. Bridge calls arrive off the
 * main thread and are posted to it before any listener runs, and replies return through
 * postResponse as a call of the page's named function.
 */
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
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView that hands each page event of its WebViewClient and WebChromeClient to one
 * {@link WebViewListener}, and takes a page's bridge messages (window.CLBridge) to it too.
 * With a {@link JsListener} set, a message {"action":"setTitle","params":{..},"callback":"fn"} calls
 * the listener's method of that name, and {@link #postResponse} answers the page's function fn.
 */
public class CLWebView extends WebView {

    /** Everything a page and its loading may ask of the screen that shows it. */
    public interface WebViewListener {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        /**
         * Asked first for each resource request; a null return passes the request on to the
         * JsListener and then to default loading.
         */
        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
        /**
         * Same role for the older form of interception that takes only the url string.
         */
        WebResourceResponse shouldInterceptUrl(WebView view, String url);
        /**
         * Asked with flag false before an http(s) link is followed. A non-empty result that
         * differs from the url is loaded in its place. Null, empty or the same url lets the link
         * load as is.
         */
        String rewriteUrl(WebView view, String url, boolean flag);
        void chooseImage(int count, int quality, JsCallback callback);
        void takePicture(int quality, JsCallback callback);
        void openUri(Uri uri);
        void onPermissionRequest(PermissionRequest request);
        void onProgressChanged(WebView view, int progress);
        /**
         * When this listener is set, it alone decides the SSL error and the JsListener is not
         * told.
         */
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void getUserInfo(JsCallback callback);
        void shareContent(JsCallback callback, BridgeData data);
        /**
         * Gets every raw string a page passes to CLBridge.postMessage, before the JsListener's
         * parsed dispatch.
         */
        void handleMessage(String message);
        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
        void openUrl(String url, JsCallback callback);
        /**
         * Gets CLBridge.onEvent calls, which have no JsListener counterpart.
         */
        void onJsEvent(String name, String data);
        void setStorage(String key, String value, JsCallback callback);
        void showDialog(String title, String message, String buttonText, JsCallback callback);
        void showConfirmDialog(String title, String message, String confirmText, String cancelText, JsCallback callback);
        void sharePage(String title, String content, String url, String imageUrl, String channel, String extra, Boolean showMenu, JsCallback callback);
        void setLoading(boolean show, JsCallback callback);
        void previewImages(boolean editable, List<String> images, boolean multiple, boolean compress);
        /**
         * Its result goes back to the WebView as is, and the JsListener is not asked while this
         * listener is set.
         */
        boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params);
        /**
         * Gets links whose scheme is neither http nor https, such as tel:; the web view does not
         * load them.
         */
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

    /** The page calls (actions) a screen answers, and the page events it follows. */
    public interface JsListener {
        /**
         * From the setupToolbar action: rightMenuItems is null when the page sends no array,
         * backBtnVisible defaults to true, and hidden and terminate default to false.
         */
        void setupToolbar(boolean hidden, List<String> rightMenuItems, boolean backBtnVisible, boolean terminate);
        void setShareInfo(JsResponse response, ShareInfo params);
        void showDialog(String options, String title, JsResponse response);
        /**
         * String arguments from dispatch are null when the key is missing or JSON null.
         */
        void requireLogin(String ev, JsResponse response);
        void checkLogin(JsResponse response);
        void login(JsResponse response);
        void relogin(JsResponse response);
        void bindPhone(JsResponse response);
        void getLoginStatus(JsResponse response);
        /**
         * visible defaults to true when the page leaves it out.
         */
        void setToolbarVisible(boolean visible, JsResponse response);
        void showLoading(JsResponse response);
        void hideLoading(JsResponse response);
        void setLoading(boolean loading, JsResponse response);
        void openUrl(String url, JsResponse response);
        /**
         * Receives the url key of the params.
         */
        void openWeixin(String weixinUrl, JsResponse response);
        /**
         * Takes no response, so a callback sent with setTitle is never answered by dispatch.
         */
        void setTitle(String title);
        void setRightMenu(String text, String imageUrl, String jsFunction, JsResponse response);
        void setCarInfo(String carNumber, String carId, JsResponse response);
        /**
         * type is 0 when the key is missing or not a number.
         */
        void chooseImage(int type, JsResponse response);
        void takeCameraPhoto(int cardType, int cardFace, JsResponse response);
        void getLocation(JsResponse response);
        void saveLocation(String lat, String lng, String type, String cityCode, JsResponse response);
        void closePage(JsResponse response);
        /**
         * reset is null when the key is absent, so the listener can tell an absent flag from
         * false.
         */
        void saveRecord(String data, String ipStart, String ipEnd, String phone, String street, String value, Boolean reset, JsResponse response);
        void getStorage(String key, JsResponse response);
        void setStorage(String key, JsResponse response);
        void invokeAction(String action, JsResponse response);
        void setCookie(String key, String value, JsResponse response);
        void goBack(JsResponse response);
        void clearCache(JsResponse response);
        void startShare(String title, String content, String url, String picUrl, JsResponse response);
        void vibrate(JsResponse response);
        void getDeviceInfo(String key, JsResponse response);
        void getAppVersion(JsResponse response);
        void reportError(String msg, String data, JsResponse response);
        void logEvent(String tag, String data);
        void submitForm(String url, String postData, String method, String contentType, JsResponse response);
        void hideKeyboard(JsResponse response);
        void scrollTop(JsResponse response);
        /**
         * Receives Uri.parse of the url param, which for a missing key is an empty Uri rather than
         * null.
         */
        void openApiGetToken(Uri uri);
        void onFileUploaded(Uri uri);
        void authorize(String appId, JsResponse response);
        void getUnionId(String appId, JsResponse response);
        void onProgressChanged(WebView view, int progress);
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        /**
         * Called only when no WebViewListener is set; it then owns the SSL decision.
         */
        void onSslError(WebView view, SslErrorHandler handler, SslError error);
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onReceivedTitle(WebView view, String title);
        /**
         * Asked only when the WebViewListener is missing or returned null.
         */
        WebResourceResponse shouldInterceptUrl(WebView view, String url);
        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
        /** A script to run in the page when it starts (onEnd false) or has finished loading (true). */
        String interceptScript(WebView view, String url, boolean onEnd);
        void onPageFinished(WebView view, String url);
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
        /**
         * Reached only without a WebViewListener; with neither listener set, the request is
         * denied.
         */
        void onPermissionRequest(PermissionRequest request);
        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
    }

    /**
     * Bound to the main looper, so bridge calls made on a WebView thread run their listeners on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewListener listener;
    private JsListener jsListener;

    public CLWebView(Context context) {
        super(context);
        // Every constructor ends here, so each instance gets the same settings, clients and
        // bridge.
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
        // JavaScript must be on for pages to reach CLBridge and for evaluateJavascript replies to
        // run.
        getSettings().setJavaScriptEnabled(true);
        // Enables localStorage and sessionStorage for pages.
        getSettings().setDomStorageEnabled(true);
        // The clients read the listener fields at event time, so listeners may be set or replaced
        // after construction.
        setWebViewClient(new ListenerClient());
        setWebChromeClient(new ListenerChromeClient());
        // Exposed to page script as window.CLBridge; the object is available to pages loaded after
        // it is added.
        addJavascriptInterface(new Bridge(), "CLBridge");
    }

    public void setEventListener(WebViewListener listener) {
        this.listener = listener;
    }

    public WebViewListener getEventListener() {
        return listener;
    }

    public void setJsListener(JsListener jsListener) {
        this.jsListener = jsListener;
    }

    /** Calls the page's callback function of the response with its JSON; no callback, no call. */
    public void postResponse(JsResponse response) {
        // The callback must be a plain or dotted script name, such as onDone or app.cb_1. Anything
        // else, such as fn(1) or an empty string, sends nothing.
        if (response == null || TextUtils.isEmpty(response.getCallback())
                || !response.getCallback().matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
            return;
        }
        // With callback app.cb, this runs app.cb(J) in the page, where J is the response's toJson
        // text; the script's result is not read.
        evaluateJavascript(response.getCallback() + "(" + response.toJson() + ")", null);
    }

    /** Gives the pages of this web view's host the signed-in user's uid and token as cookies. */
    public void setAuthCookie(String uid, String token) {
        // Cookies are set for the currently loaded url, so nothing happens before a page has
        // loaded.
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // A null uid or token is stored as an empty value, such as uid=, rather than skipped.
        cookieManager.setCookie(url, "uid=" + (uid == null ? "" : uid));
        cookieManager.setCookie(url, "ac_token=" + (token == null ? "" : token));
        // flush writes the cookies to persistent storage at once rather than waiting for a later
        // sync.
        cookieManager.flush();
    }

    private void runScript(String script) {
        if (!TextUtils.isEmpty(script)) {
            // evaluateJavascript takes bare script, so a javascript: prefix is cut off and
            // javascript:init() runs as init(); a null or empty script runs nothing.
            evaluateJavascript(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script, null);
        }
    }

    private static String str(JSONObject p, String key) {
        // Both a missing key and JSON null give null here, whereas optString alone would give an
        // empty string or the text null.
        return p.isNull(key) ? null : p.optString(key);
    }

    /** Calls the JsListener's method named by the message's action; an unknown one is answered with code -1. */
    private void dispatch(String message) {
        JSONObject msg;
        try {
            // Malformed JSON or a null message is dropped without a reply, since no callback name
            // can be read.
            msg = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        // A missing action gives an empty string, which falls through to the default branch.
        String action = msg.optString("action");
        JSONObject p = msg.optJSONObject("params");
        // Absent or non-object params become an empty object, so each lookup below yields its
        // default instead of failing.
        if (p == null) {
            p = new JSONObject();
        }
        // Carries the page's callback name, or null when none was sent, in which case postResponse
        // ignores the response.
        JsResponse r = new JsResponse(str(msg, "callback"));
        // Read once so that the whole dispatch uses one listener; dispatch is only called while a
        // JsListener is set.
        JsListener l = jsListener;
        switch (action) {
            case "setupToolbar":
                JSONArray items = p.optJSONArray("rightMenuItems");
                List<String> menu = null;
                if (items != null) {
                    menu = new ArrayList<>();
                    // Each entry passes through optString, so numbers become text and a JSON null
                    // entry becomes the text null.
                    for (int i = 0; i < items.length(); i++) {
                        menu.add(items.optString(i));
                    }
                }
                l.setupToolbar(p.optBoolean("hidden"), menu, p.optBoolean("backBtnVisible", true), p.optBoolean("terminate"));
                break;
            case "setShareInfo":
                ShareInfo info = new ShareInfo();
                info.type = str(p, "type");
                info.title = str(p, "title");
                info.content = str(p, "content");
                info.url = str(p, "url");
                info.image = str(p, "image");
                l.setShareInfo(r, info);
                break;
            // Cases that pass r let the listener answer later through postResponse; cases without
            // it never reply.
            case "showDialog": l.showDialog(str(p, "options"), str(p, "title"), r); break;
            case "requireLogin": l.requireLogin(str(p, "ev"), r); break;
            case "checkLogin": l.checkLogin(r); break;
            case "login": l.login(r); break;
            case "relogin": l.relogin(r); break;
            case "bindPhone": l.bindPhone(r); break;
            case "getLoginStatus": l.getLoginStatus(r); break;
            case "setToolbarVisible": l.setToolbarVisible(p.optBoolean("visible", true), r); break;
            case "showLoading": l.showLoading(r); break;
            case "hideLoading": l.hideLoading(r); break;
            case "setLoading": l.setLoading(p.optBoolean("loading"), r); break;
            case "openUrl": l.openUrl(str(p, "url"), r); break;
            case "openWeixin": l.openWeixin(str(p, "url"), r); break;
            case "setTitle": l.setTitle(str(p, "title")); break;
            case "setRightMenu": l.setRightMenu(str(p, "text"), str(p, "imageUrl"), str(p, "jsFunction"), r); break;
            case "setCarInfo": l.setCarInfo(str(p, "carNumber"), str(p, "carId"), r); break;
            case "chooseImage": l.chooseImage(p.optInt("type"), r); break;
            case "takeCameraPhoto": l.takeCameraPhoto(p.optInt("cardType"), p.optInt("cardFace"), r); break;
            case "getLocation": l.getLocation(r); break;
            case "saveLocation": l.saveLocation(str(p, "lat"), str(p, "lng"), str(p, "type"), str(p, "cityCode"), r); break;
            case "closePage": l.closePage(r); break;
            case "saveRecord":
                l.saveRecord(str(p, "data"), str(p, "ipStart"), str(p, "ipEnd"), str(p, "phone"), str(p, "street"),
                        str(p, "value"), p.has("reset") ? p.optBoolean("reset") : null, r);
                break;
            case "getStorage": l.getStorage(str(p, "key"), r); break;
            case "setStorage": l.setStorage(str(p, "key"), r); break;
            case "invokeAction": l.invokeAction(str(p, "action"), r); break;
            case "setCookie": l.setCookie(str(p, "key"), str(p, "value"), r); break;
            case "goBack": l.goBack(r); break;
            case "clearCache": l.clearCache(r); break;
            case "startShare": l.startShare(str(p, "title"), str(p, "content"), str(p, "url"), str(p, "picUrl"), r); break;
            case "vibrate": l.vibrate(r); break;
            case "getDeviceInfo": l.getDeviceInfo(str(p, "key"), r); break;
            case "getAppVersion": l.getAppVersion(r); break;
            case "reportError": l.reportError(str(p, "msg"), str(p, "data"), r); break;
            case "logEvent": l.logEvent(str(p, "tag"), str(p, "data")); break;
            case "submitForm": l.submitForm(str(p, "url"), str(p, "postData"), str(p, "method"), str(p, "contentType"), r); break;
            case "hideKeyboard": l.hideKeyboard(r); break;
            case "scrollTop": l.scrollTop(r); break;
            case "openApiGetToken": l.openApiGetToken(Uri.parse(p.optString("url"))); break;
            case "authorize": l.authorize(str(p, "appId"), r); break;
            case "getUnionId": l.getUnionId(str(p, "appId"), r); break;
            default:
                // An unknown action such as foo is answered at once with code -1 and the text
                // unknown action: foo, provided the page named a callback.
                r.setCode(-1);
                r.put("unknown action: " + action);
                postResponse(r);
                break;
        }
    }

    /**
     * Forwards each page-load event to the WebViewListener and then to the JsListener; at start
     * and finish the JsListener may also inject a script.
     */
    private class ListenerClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) listener.onPageStarted(view, url, favicon);
            if (jsListener != null) {
                jsListener.onPageStarted(view, url, favicon);
                // Evaluates the script from interceptScript(..., false) as the page starts; null
                // or empty means no script.
                runScript(jsListener.interceptScript(view, url, false));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) listener.onPageFinished(view, url);
            if (jsListener != null) {
                jsListener.onPageFinished(view, url);
                // Evaluates the finish script once the WebView reports that loading is done.
                runScript(jsListener.interceptScript(view, url, true));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) listener.onReceivedError(view, errorCode, description, failingUrl);
            if (jsListener != null) jsListener.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Exactly one party handles the error: the WebViewListener, otherwise the JsListener,
            // otherwise the WebViewClient default, which cancels the load.
            if (listener != null) {
                listener.onReceivedSslError(view, handler, error);
            } else if (jsListener != null) {
                jsListener.onSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The first non-null response wins, in the order WebViewListener, JsListener, default;
            // if the first returns null and the second returns a response, the second's is served.
            WebResourceResponse response = listener != null ? listener.shouldInterceptRequest(view, request) : null;
            if (response == null && jsListener != null) response = jsListener.shouldInterceptRequest(view, request);
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = listener != null ? listener.shouldInterceptUrl(view, url) : null;
            if (response == null && jsListener != null) response = jsListener.shouldInterceptUrl(view, url);
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the url itself, which is all that happens
            // without a WebViewListener.
            if (listener == null || TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            // A url without a scheme has a null scheme and goes on to the rewrite check.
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

    /**
     * Forwards progress and titles to both listeners; for choosers and permission prompts only one
     * listener answers.
     */
    private class ListenerChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) listener.onProgressChanged(view, newProgress);
            if (jsListener != null) jsListener.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) listener.onReceivedTitle(view, title);
            if (jsListener != null) jsListener.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (listener != null) return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            // Returns false, meaning no chooser was shown, when neither listener is set.
            return jsListener != null && jsListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (listener != null) {
                listener.onPermissionRequest(request);
            } else if (jsListener != null) {
                jsListener.onPermissionRequest(request);
            } else {
                // With no listener to ask, a page's request for camera, microphone or other
                // protected resources is refused.
                request.deny();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The callback is handed on, and the chosen listener answers the prompt by invoking it
            // with the origin and a grant flag.
            if (listener != null) {
                listener.onGeolocationPermissionsShowPrompt(origin, callback);
            } else if (jsListener != null) {
                jsListener.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }
    }

    /** What a page calls as window.CLBridge; each call reaches the listener on the main thread. */
    private class Bridge {

        /**
         * The WebView calls this on a thread other than the UI thread, so the work is posted to
         * mainHandler.
         */
        @JavascriptInterface
        public void postMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The raw message goes to the WebViewListener first, then the parsed action
                    // goes to the JsListener; with both set, each sees every message.
                    if (listener != null) listener.handleMessage(message);
                    if (jsListener != null) dispatch(message);
                }
            });
        }

        @JavascriptInterface
        public void onEvent(final String name, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the post runs, so a listener cleared in between
                    // receives nothing.
                    if (listener != null) listener.onJsEvent(name, data);
                }
            });
        }
    }
}
