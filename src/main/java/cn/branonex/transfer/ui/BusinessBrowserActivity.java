/*
 * Shows the web page passed in the "news_url" extra in a WebView and inserts an ad card into each
 * finished page. After every page finish, loadAd injects a helper script and two global JS
 * functions that call back into a Java bridge. It then gets an ad for key "1254", fetching it on a
 * cache miss and caching it per page URL, and passes it to the page's insert function. Page
 * scripts report exposure and clicks through the bridge, which looks up the ad by currentUrl. Link
 * navigations and back steps drop the cached ad, and downloads are handed to a download service
 * before the screen closes.
 */
package cn.branonex.transfer.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.transfer.utils.ImageDownloader;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdGroup;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.view.AdBaseGroup;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.hosts.GsonProvider;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessBrowserActivity extends BaseActivity {
    /**
     * Together with firstUrl, records the first finished page so later finished pages can be
     * compared with it.
     */
    private boolean firstPageDone = false;

    private WebView webView;
    private ProgressBar progressBar;
    private DratetiaPtrRefresh ptrRefresh;


    private String firstUrl = "";
    private String url;
    private String title;
    /**
     * Key into adCache; it starts as the launch URL and follows each finished page, and the bridge
     * reads it to find the ad being shown.
     */
    private String currentUrl = "";
    private AdBaseGroup adGroup;
    /**
     * False from a link navigation until the next page finish; a late ad response is inserted only
     * while this is true.
     */
    private boolean pageFinished = false;

    /**
     * One ad per page URL, filled by the async fetch in loadAd.
     */
    private Map<String, AdModel> adCache = new HashMap<>();


    /**
     * Object exposed to page scripts; the WebView calls its methods on a background thread, and it
     * holds the activity only through a weak reference.
     */
    private static class ToutiaoJsBridge {
        WeakReference<BusinessBrowserActivity> activityRef;

        public ToutiaoJsBridge(BusinessBrowserActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns null when the activity is gone or no ad is cached for the current URL.
         */
        private AdModel currentAd() {
            if (activityRef != null) {
                BusinessBrowserActivity activity = activityRef.get();
                if (activity != null) {
                    String currentUrl = activity.currentUrl;
                    return activity.adCache.get(currentUrl);
                }
            }
            return null;
        }

        /**
         * 广告eps曝光
         */
        @JavascriptInterface
        public void cl_adi_adshow() {
            // Triggered by the injected scroll handler; reports an exposure for the cached ad.
            AdModel ad = currentAd();
            if (ad != null) {
                AdExposureReporter.getInstance().reportShown(ad);
            }
            Logger.debug(
                    "ToutiaoJavaInterface : %s", "");
        }

        /**
         * 广告eps点击
         */
        @JavascriptInterface
        public void cl_adi_click() {
            // Triggered by a touchstart on the inserted ad card; reports the click, then lets the
            // ad view open the ad.
            AdModel ad = currentAd();
            if ((ad != null) && (activityRef != null)) {
                BusinessBrowserActivity activity = activityRef.get();
                if (activity != null) {
                    activity.adGroup.reportClick(ad);
                    activity.adGroup.openAd(ad);
                }
            }
            Logger.debug(
                    "ToutiaoJavaInterface : %s", "");
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void init() {
        url = getIntent().getStringExtra("news_url");
        // Views are bound before the empty-URL check because finish() calls
        // webView.removeAllViews().
        initViews();

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (title != null && !TextUtils.isEmpty(title)) {
            getToolbar().setTitle(title);
        }

        if (url.startsWith("")) {
            url = "http://" + url;
        }

        // Ad lookups made before the first page finishes use the launch URL.
        currentUrl = url;
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A missing Content-Disposition header becomes an empty string, which is then
                // shown as text and used as the file name.
                if (TextUtils.isEmpty(contentDisposition)) {
                    contentDisposition = "";
                }

                String fileName = contentDisposition;

                TipsUtils.show(
                        BusinessBrowserActivity.this,fileName+"");

                ImageDownloader.startDownloadService(BusinessBrowserActivity.this, url, fileName);

                // The browser closes once the download has been handed to the service.
                finish();
            }
        });

        webView.setVerticalScrollbarOverlay(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // JavaScript is needed both for the bridge and for every script that loadAd injects.
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from API 21 (LOLLIPOP); older versions keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Drops the target page's cached ad and clears pageFinished; returning super's
                // result lets the WebView load the URL itself.
                adCache.remove(url);
                pageFinished = false;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // URLs without a host, such as the about:blank loaded in onDestroy, are ignored,
                // so no ad is loaded for them.
                if (host == null) return;

                pageFinished = true;

                if (!firstPageDone) {
                    firstUrl = url;
                } else {
                    // Only a later page that differs from the first one and is on this exact host
                    // logs the event.
                    if (!firstUrl.equals(url) && TextUtils.equals(host, "open.toutiao.com")) {
                        EventLogger.onEvent(BusinessBrowserActivity.this, "634_toutiao_content_recommend_click", null);
                    }
                }

                firstPageDone = true;
                currentUrl = url;

                // Runs on every page finish, including redirects, so each page gets the scripts
                // again.
                loadAd();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 5 is drawn as 5; for example 2 draws 5 and 40 draws 40, and from
                // 99 upward the bar is hidden.
                progressBar.setProgress(newProgress >= 5 ? newProgress : 5);

                if (newProgress >= 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Removes any objects registered under these names so page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // This name must match the one used by the functions injected in loadAd.
        webView.addJavascriptInterface(new ToutiaoJsBridge(this), "__Toutiao__");
        webView.loadUrl(url);
    }

    private void loadAd() {
        // After onDestroy webView is null, so a late page callback does nothing.
        if (webView == null) return;

        // Defines window.dratetiaInject; its cl_adi_inject builds a card from json.img and
        // json.title with a date such as "03-7" for March 7 (month padded, day not). It inserts
        // the card after the first child of the page's '#pageletRelateNews .list_content' list, or
        // appends it to an empty list. The card calls cl_adi_click on touchstart, and on scroll
        // calls cl_adi_adshow once pageYOffset + innerHeight passes the card's top offset, which
        // is measured at insertion. This script runs before injectAd, so the function exists when
        // it is called.
        webView.loadUrl("javascript:" + injectScript);
        // Built so the page gets global cl_adi_adshow and cl_adi_click functions, which the card's
        // handlers call; each forwards to the bridge method of the same name.
        String script = "var newscript = document.createElement(\"script\");" +
                "newscript.text = " +
                "function  cl_adi_adshow(){           __Toutiao__.cl_adi_adshow();       };       function cl_adi_click(){           __Toutiao__.cl_adi_click();       };";
        script += "document.body.appendChild(newscript);";
        webView.loadUrl("javascript:" + script);

        AdModel adModel = adCache.get(currentUrl);
        if (adModel == null) {

            // On a cache miss, the ad group is fetched asynchronously and stored in the reporter
            // under the same key, then a single ad is read back from it.
            AdExposureReporter.getInstance().getAds("1254").enqueue(new Callback<AdGroup>() {
                @Override
                public void onResponse(Call<AdGroup> call, Response<AdGroup> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        AdExposureReporter.getInstance().putAd("1254", response.body().getData().get("1254"));
                    }
                    AdModel ad = AdExposureReporter.getInstance().getAd("1254");
                    // The ad is cached under currentUrl as it is when the response arrives, and
                    // inserted only if the page has finished and the WebView still exists.
                    if (ad != null) {
                        adCache.put(currentUrl, ad);
                        if (pageFinished && webView != null) {
                            injectAd(ad);
                        }
                    }
                }

                // Failures are ignored: no ad is shown for this page, and nothing retries until
                // the next page finish.
                @Override
                public void onFailure(Call<AdGroup> call, Throwable t) {

                }
            });
        } else {
            // On a cache hit the ad is inserted at once, with no network call.
            injectAd(adModel);
        }

    }

    /*
   页面添加 1254 广告
    */
    String injectScript = "var dratetiaInject={" +
            "throttle:function(fn,delay,context){" +
            "var curr=+new Date()," +
            "last_exec=0," +
            "last_call," +
            "timer=null," +
            "diff," +
            "args," +
            "exec=function(){last_exec=curr;fn.apply(context,args)};" +
            "return function(){" +
            "curr=+new Date();" +
            "args=arguments;" +
            "diff=curr-last_exec;" +
            "clearTimeout(timer);" +
            "if(diff>=delay){" +
            "exec()" +
            "}" +
            "last_call=curr" +
            "}" +
            "}," +
            "cl_adi_inject:function(json){" +
            "var" +
            " " +
            "$list=$('#pageletRelateNews')" +
            ".find('.list_content')," +
            "$children=$list.children()," +
            "_this=this," +
            "$first;" +
            "var " +
            "$section=$('<section>').addClass('middle_mode " +
            " feed-list')" +
            ".append('<div class=\"one-px lr-space\"></div>')," +
            "$a=$('<a>').addClass('article_link clearfix vwo-relate-article')" +
            ".attr('href','javascript:;')," +
            "$divImg=$('<div class=\"list_img_holder\" style=\"background: none;\"></div>')" +
            ".append($('<img>')" +
            ".attr('src',json.img))," +
            "$desc=$('<div>').addClass('desc')" +
            ".append($('<p class=\"relate-news-title dotdot line2 image-margin-right\"></p>')" +
            ".text(json.title));" +
            "var date=new Date()," +
            "zero=(new Array(2).join('0')+(date.getMonth()+1)).slice(-2);" +
            "date=zero+'-'+date.getDate();" +
            "var dateStr='<div class=\"item_info\"><span class=\"src space\">广告</span><span class=\"time\">'+date+'</span></div>';" +
            "$desc.append(dateStr);" +
            "$a.append($desc).append($divImg);" +
            "$section.append($a);" +
            "if($children.length==0){" +
            "$list.append($section)" +
            "}else{" +
            "$first=$children.first();" +
            "$first.after($section)" +
            "}" +
            "$section.on('touchstart',function(){" +
            "cl_adi_click()" +
            "});" +
            "var offset=$section.offset();" +
            "$(window).on('scroll',function(){" +
            "var fn=_this.throttle(function(){" +
            "var height=window.pageYOffset+window.innerHeight;" +
            "if(height>offset.top){" +
            "cl_adi_adshow()" +
            "}" +
            "},1000,this);" +
            "fn()" +
            "})" +
            "}" +
            "};" +
            "window.dratetiaInject=dratetiaInject;";


    /**
     * Each field goes through Gson, so quotes and backslashes are escaped and null becomes the
     * JSON literal null; for a name He said "hi" the result is {"title":"He said
     * \"hi\"","img":...}. Callers must make sure webView is not null.
     */
    public void injectAd(AdModel ad) {
        String jsonStr = String.format(Locale.getDefault(), "{\"title\":%s,\"img\":%s}",
                GsonProvider.getGson().toJson(ad.getName()), GsonProvider.getGson().toJson(ad.getImgURL()));
        webView.loadUrl("javascript:window.dratetiaInject.cl_adi_inject(" + jsonStr + ");");
    }


    private void initViews() {
        tipDialog = new TipDialog(this);
        webView = (WebView) findViewById(R.id.WebEngine);
        ptrRefresh = (DratetiaPtrRefresh) findViewById(R.id.ptr_view);
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        adGroup = (AdBaseGroup) findViewById(R.id.ad_base_group);
        // Green fill clipped from the left edge; tagging its layer with android.R.id.progress
        // tells the ProgressBar which layer to clip by progress.
        ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(0xFF51C151), Gravity
                .LEFT,
                ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{clipDrawable});
        layerDrawable.setId(0, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
        progressBar.setMax(100);
        progressBar.setProgress(5);
        getToolbar().setNavigationIcon(R.drawable.svg_black_close_icon);

        // checkCanDoRefresh returns false, so a pull gesture never starts a refresh.
        ptrRefresh.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View
                    header) {
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_browser;
    }

    @Override
    protected void onDestroy() {
        // super runs first, so BaseActivity cancels the dialog and unregisters the receiver before
        // the WebView is torn down.
        super.onDestroy();
        try {
            // The WebView is detached, blanked and cleared before destroy; any Throwable is
            // logged, so adGroup is still destroyed below.
            if (webView.getParent() != null) {
                ((ViewGroup) (webView.getParent())).removeView(webView);
            }

            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            // With webView null, later loadAd calls return early.
            webView = null;
        } catch (Throwable e) {
            Logger.error(e);
        }

        if (adGroup != null) {
            adGroup.destroy();
        }
    }

    @Override
    public void finish() {
        // webView must already be bound here, which is why init binds the views before it can call
        // finish().
        webView.removeAllViews();
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of back is handled here; if the WebView has history it steps
        // back, drops the ad cached for the page being left, and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                adCache.remove(currentUrl);
                webView.goBack();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ad view is resumed on start and paused on pause, after the base class has hidden the
        // keyboard.
        if (adGroup != null) {
            adGroup.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adGroup != null) {
            adGroup.pause();
        }
    }
}
