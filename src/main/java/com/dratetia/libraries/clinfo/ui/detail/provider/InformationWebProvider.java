/*
 * Shows an HTML item in a RecyclerView row whose view is a CustomWebView, which is set up once
 * when its holder is created. The WebView client serves .jpg and .png requests through
 * ImgResourceResponse.NetworkInputStream and keeps weak references to those streams so
 * releaseImages can cancel them. After the page loads, it injects script that corrects image
 * heights using the ratios from the ImageDataSource. Page script can open the photo viewer through
 * the InformationBridge interface, links open in the courier's common browser activity, and
 * downloads go to an ACTION_VIEW intent. releaseImages and destroyWebView act on the webView
 * field, which holds the view of the most recently created holder.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.model.InformationDetailItem;
import com.dratetia.libraries.clinfo.content.ImageDataSource;
import com.dratetia.libraries.clinfo.widget.CustomWebView;
import com.dratetia.libraries.clinfo.widget.ImgResourceResponse;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.common.utils.NumberUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InformationWebProvider extends ItemViewProvider {

    private final RequestManager requestManager;
    /**
     * Holds weak references to each image stream that interceptResource opens. WebView calls
     * shouldInterceptRequest off the UI thread, so every access synchronizes on this list. The
     * references are weak so the list does not keep discarded streams alive.
     */
    private final List<WeakReference<ImgResourceResponse.NetworkInputStream>> imageRequests = new ArrayList<>();
    private Context context;
    /**
     * Supplies the image metadata read by the showImg bridge and by onPageFinished. It may be set
     * after construction, and showImg does nothing while it is null.
     */
    private ImageDataSource imageSource;
    /**
     * Each WebViewHolder constructor overwrites this field, so with several holders only the last
     * one created is released or destroyed.
     */
    private CustomWebView webView;

    private final AppCourierClient courierClient =
            CourierManager.getInstance().getClient(AppCourierClient.class);

    public InformationWebProvider(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
    }

    public void setImageSource(ImageDataSource imageSource) {
        this.imageSource = imageSource;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((WebViewHolder) holder, (InformationDetailItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    protected WebViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View rootLayout = layoutInflater.inflate(R.layout.clinfo_activity_information_detail_webview, viewGroup, false);
        return new WebViewHolder(rootLayout);
    }

    /**
     * The "loadTag" tag marks a WebView that already holds a page. Rebinding a recycled holder
     * keeps that page rather than reloading, even if the item is different. The HTML is loaded
     * with a null base URL.
     */
    protected void bindItem(WebViewHolder webViewHolder, InformationDetailItem item) {
        if (webViewHolder.itemView instanceof WebView) {
            CustomWebView webView = (CustomWebView) webViewHolder.itemView;
            webView.setFocusable(false);
            if (!"loadTag".equals(webView.getTag())) {
                webView.setTag("loadTag");
                webView.loadDataWithBaseURL(null, item.getHtml(), "text/html", "utf-8", null);
            }
        }
    }


    /**
     * Called once per holder from the WebViewHolder constructor. Caching is turned off, so each
     * load fetches again, and on Lollipop and newer, mixed HTTP and HTTPS content is allowed.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureWebView(WebView webView) {
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);// 加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String agentWebView = webView.getSettings().getUserAgentString();
        // Appends " QueryViolations/" and the app version name to the default user agent string.
        webView.getSettings().setUserAgentString(agentWebView + " QueryViolations/"
                + ChannelHelper.getVersionName(webView.getContext()));
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Page script reaches this object as InformationBridge. showImg converts the whole image
        // list to JSON with Gson and passes it, with the tapped index, to the photo activity. It
        // does nothing if the source is null, the list is null or empty, or there is no courier
        // client.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showImg(int index) {
                if (imageSource == null)
                    return;
                ArrayList<ImageModel> imgList = imageSource.getImages();
                if (imgList != null && imgList.size() > 0) {
                    if (courierClient != null) {
                        courierClient.enterForumShowPhotoActivity(webView.getContext(), new Gson().toJson(imgList), index);
                    }
                }
            }
        }, "InformationBridge");
        webView.setWebViewClient(new WebViewClient() {

            private WebResourceResponse interceptResource(final String url) {
                if (TextUtils.isEmpty(url) || url.startsWith("file://")) {
                    // Local files are loaded by the WebView itself.
                    return null;
                }
                Logger.log("------:" + url);
                // The suffix test is case-sensitive and sees query strings, so "a.jpg?x=1" and
                // "a.JPG" are not intercepted.
                boolean imageSuffix = url.endsWith(".jpg");
                if (!imageSuffix) {
                    imageSuffix = url.endsWith(".png");
                }
                //获取文件类型
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                if (imageSuffix) {
                    try {
                        ImgResourceResponse.NetworkInputStream stream = new ImgResourceResponse.NetworkInputStream(webView.getContext(), url);
                        // The stream is registered before the hasStream check, so releaseImages
                        // can also cancel a stream that turns out to have no data.
                        synchronized (imageRequests) {
                            imageRequests.add(new WeakReference<>(stream));
                        }
                        if (stream.hasStream()) {
                            return new ImgResourceResponse(type, "UTF-8",
                                    stream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Each overload acts only in its own API range, so a URL is intercepted once.
                // Lollipop and newer use the request overload, and older versions use the string
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return interceptResource(request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return interceptResource(url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.log("onLoadResource: " + url);
            }

            // Always returns true, so the WebView never navigates on its own. Each link opens in
            // the common browser activity, or is ignored when there is no courier client.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("shouldOverrideUrlLoading:" + url);
                if (courierClient != null) {
                    courierClient.enterCommonBrowserActivity(context, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // For each image, the ratio is height divided by width after both are parsed with
                // NumberUtils.toInt. For example, width "200" and height "300" give 1.5.
                ArrayList<ImageModel> imgList = imageSource.getImages();
                if (imgList != null && imgList.size() > 0) {
                    for (ImageModel imageModel : imgList) {
                        String width = imageModel.width;
                        String height = imageModel.height;
                        int dataWidth = NumberUtils.toInt(width);
                        float radio = NumberUtils.toInt(height) * 1.0f / dataWidth;
                        injectImageRatio(imageModel.webviewImgTagId, radio);
                    }
                }


            }

            // The script compares the expected ratio s with the image's current height/width
            // ratio. It resets the height only when they differ by more than 0.5. Example: s = 1.5
            // on a 300×100 image gives s1 ≈ 0.33 and a difference of ≈ 1.17, so the height becomes
            // 450.
            private void injectImageRatio(String tagId, float radio) {
                // Escape the id so it cannot break out of the script string.
                String safeId = tagId == null ? null : tagId.replace("\\", "\\\\").replace("'", "\\'");
                webView.loadUrl("javascript:(function(){var img = document.getElementById('" + safeId + "');var s ="
                        + radio
                        + "; var s1 = img.height / img.width; var cz =Math.abs(s - s1);  " +
                        "if(cz > 0.5){  var h = img.width * s;" +
                        "img.height = h;}   })()");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                Context viewContext = webView.getContext();
                // The dialog needs a live Activity window. Without one, the request is denied with
                // retain=false, so the choice is not remembered.
                if (!(viewContext instanceof Activity) || ((Activity) viewContext).isFinishing()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // Allow, deny and cancel each invoke the callback exactly once, and cancelling
                // counts as a denial.
                new AlertDialog.Builder(viewContext)
                        .setMessage((TextUtils.isEmpty(origin) ? "" : origin + " ") + "请求获取您的位置信息")
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            handleDownload(webView, url, userAgent, contentDisposition, mimetype, contentLength);
        });
    }

    /**
     * Hands the download URL to any app that can view it. The user agent, content disposition,
     * MIME type and length are not used.
     */
    private static void handleDownload(WebView webView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
            if (!(webView.getContext() instanceof Activity)) {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            webView.getContext().startActivity(intent);
        } else
            Toast.makeText(webView.getContext(), "你的浏览器不支持下载", Toast.LENGTH_SHORT).show();
    }


    /**
     * Detaching the client first stops new image streams from being opened. Every stream that is
     * still reachable is then cancelled, and the list is emptied.
     */
    public void releaseImages() {
        if (webView != null) {
            webView.setWebViewClient(null);
        }
        synchronized (imageRequests) {
            for (WeakReference<ImgResourceResponse.NetworkInputStream> weakReference : imageRequests) {
                ImgResourceResponse.NetworkInputStream stream = weakReference.get();
                if (stream != null) {
                    stream.cancelRequest();
                }
            }
            imageRequests.clear();
        }
    }


    public void destroyWebView() {
        if (webView != null) {
            // The view is removed from its parent before it is destroyed, so the row no longer
            // holds it. Setting the field to null makes a second call do nothing.
            ViewParent parent = webView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * This is an inner, non-static class so its constructor can store the view in the outer
     * webView field and call configureWebView. The row layout's root view must be a CustomWebView.
     */
    class WebViewHolder extends RecyclerView.ViewHolder {

        WebViewHolder(View itemView) {
            super(itemView);

            webView = (CustomWebView) itemView;
            configureWebView(webView);
        }
    }
}
