/*
 * Listener for a CLWebView that reacts to one event only: when the page fails to load, it hides
 * the web view and shows the car series cover photo in a separate ImageView. The web view, image
 * view and series are supplied once through the constructor and used only in onReceivedError.
 * Every other callback of the interface is implemented as a no-op, or returns null or false, so
 * requests, URLs, JavaScript bridge calls and page events pass through without any action from
 * this class.
 */
package cn.branonex.baojia.ui.fragment.carIntro;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.branonex.baojia.model.CarSeries;

import cn.branonex.baojia.utils.ImageLoader;
import com.dratetia.support.clwebview.BridgeData;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.JsCallback;

import java.util.List;

public class MaskWebViewClient implements CLWebView.WebViewListener {

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * All four references are stored as given and never reassigned; any of the last three may be
     * null, which onReceivedError tolerates.
     */
    private Context context;
    private CLWebView webView;
    private ImageView maskImage;
    private CarSeries carSeries;

    public MaskWebViewClient(Context context ,CLWebView webView, ImageView maskImage , CarSeries carSeries) {
        this.context = context;
        this.webView = webView;
        this.maskImage = maskImage;
        this.carSeries = carSeries;
    }

    /**
     * Only the three-way null check guards the swap; context is passed to ImageLoader without a
     * check of its own.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // show the cover photo in place of the page that failed to load
        if(webView!=null&&maskImage!=null&&carSeries!=null) {
            // GONE rather than INVISIBLE removes the web view from layout, so the mask image can
            // take its space; nothing in this class makes the web view visible again.
            webView.setVisibility(View.GONE);
            maskImage.setVisibility(View.VISIBLE);
            // The cover photo URL is read from carSeries at the time of the error, so a repeated
            // error loads it again into the same ImageView.
            ImageLoader.loadImage(maskImage, carSeries.getCoverPhoto());
        }
    }

    /**
     * Returning null from both intercept methods supplies no response of its own for any request
     * or URL.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        return null;
    }

    /**
     * Null here means no rewritten URL is offered, whatever the flag.
     */
    @Override
    public String rewriteUrl(WebView view, String url, boolean flag) {
        return null;
    }

    /**
     * Bridge calls such as this one do nothing and never invoke the JsCallback they receive, so a
     * page waiting on a reply gets none from this listener.
     */
    @Override
    public void chooseImage(int count, int quality, JsCallback callback) {

    }

    @Override
    public void takePicture(int quality, JsCallback callback) {

    }

    @Override
    public void openUri(Uri uri) {

    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {

    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    /**
     * Left empty, like the other page-lifecycle callbacks; only the error callback changes what is
     * shown.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void getUserInfo(JsCallback callback) {

    }

    @Override
    public void shareContent(JsCallback callback, BridgeData data) {

    }

    @Override
    public void handleMessage(String message) {

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

    }

    @Override
    public void openUrl(String url, JsCallback callback) {

    }

    @Override
    public void onJsEvent(String name, String data) {

    }

    @Override
    public void setStorage(String key, String value, JsCallback callback) {

    }

    @Override
    public void showDialog(String title, String message, String buttonText, JsCallback callback) {

    }

    @Override
    public void showConfirmDialog(String title, String message, String confirmText, String cancelText, JsCallback callback) {

    }

    @Override
    public void sharePage(String title, String content, String url, String imageUrl, String channel, String extra, Boolean showMenu, JsCallback callback) {

    }

    @Override
    public void setLoading(boolean show, JsCallback callback) {

    }

    @Override
    public void previewImages(boolean editable, List<String> images, boolean multiple, boolean compress) {

    }

    /**
     * Reports false, taking no part in file selection and never using filePathCallback.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        return false;
    }

    @Override
    public void handleUri(Uri uri) {

    }

    /**
     * A successful load triggers nothing here, so the mask stays hidden unless onReceivedError
     * ran.
     */
    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void login(JsCallback callback) {

    }

    @Override
    public void showToast(String text, JsCallback callback) {

    }

    @Override
    public void sendSms(String phone, String content, JsCallback callback) {

    }

    @Override
    public void showActionSheet(String title, String message, String confirmText, String cancelText, JsCallback callback) {

    }

    @Override
    public void setTitleBarVisible(boolean visible, JsCallback callback) {

    }

    @Override
    public void getLocation(JsCallback callback) {

    }

    @Override
    public void setTitle(String title, JsCallback callback) {

    }

    /**
     * Titles reported by the page are ignored; the listener keeps no page state at all.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void getDeviceInfo(JsCallback callback) {

    }

    @Override
    public void copyText(String text, JsCallback callback) {

    }

    @Override
    public void putCache(String key, String value, JsCallback callback) {

    }

    @Override
    public void showInputDialog(String title, String hint, String confirmText, String cancelText, JsCallback callback) {

    }

    @Override
    public void getNetworkType(JsCallback callback) {

    }

    @Override
    public void openApp(String packageName, JsCallback callback) {

    }

    @Override
    public void closeWindow(JsCallback callback) {

    }

    @Override
    public void callPhone(String phone, JsCallback callback) {

    }

    @Override
    public void getAppInfo(JsCallback callback) {

    }

    @Override
    public void openNativePage(String url, JsCallback callback) {

    }

    @Override
    public void checkLogin(JsCallback callback) {

    }

    @Override
    public void saveImage(String url, JsCallback callback) {

    }

    @Override
    public void reload(JsCallback callback) {

    }

    @Override
    public void showLoading(JsCallback callback) {

    }

    @Override
    public void setRightButton(String text, JsCallback callback) {

    }

    @Override
    public void hideLoading(JsCallback callback) {

    }

    @Override
    public void getClipboard(JsCallback callback) {

    }

    @Override
    public void bindPhone(JsCallback callback) {

    }

    @Override
    public void getCity(JsCallback callback) {

    }

    @Override
    public void openSettings(JsCallback callback) {

    }
}
