/*
 * Opens a page in an in-app WebView, first trying the trade SDK through
 * TaobaoUnionHelper.showJumpPage with the given pid. A non-zero return, a mode other than
 * MODE_URL, or a later failure callback from the SDK each fall back to loading the plain address.
 * Back steps through the WebView's history before leaving, and the WebView is destroyed together
 * with the activity.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.utils.TaobaoUnionHelper;
import com.telnenor.tunion.sdk.TUnionTradeServiceCallBack;

/**
 * Shows a shop page through the trade SDK (TUnion), so that it opens as the ad zone's click link of
 * pid; when the SDK can't show it, the page opens as it is.
 */
public class TbUnionBrowserActivity extends ClwelfareBaseActivity {

    /** The page is given by its address. */
    public static final int MODE_URL = 2;

    private WebView webView;
    private String url;

    /**
     * Starting an activity from a context that is not an activity, such as the application,
     * requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, int mode, String url, String pid) {
        Intent intent = new Intent(context, TbUnionBrowserActivity.class);
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_pid", pid);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clwelfare_activity_tbunion_browser;
    }

    @Override
    protected void initViews() {
        setToolbarBackListener();
        webView = (WebView) findViewById(R.id.clwelfare_tbunion_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The toolbar title follows the title of each page that loads.
                toolbar.setTitle(title);
            }
        });
        url = getIntent().getStringExtra("extra_url");
        // Starts at -1 so that, when the mode is not MODE_URL, the check below still loads the
        // address directly; a missing mode extra counts as MODE_URL.
        int res = -1;
        if (getIntent().getIntExtra("extra_mode", MODE_URL) == MODE_URL) {
            res = TaobaoUnionHelper.showJumpPage(this, webView, url, getIntent().getStringExtra("extra_pid"),
                    new TUnionTradeServiceCallBack() {
                        @Override
                        public void onShowSuccess(int status) {
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The failure can arrive after the screen has closed; loading into a
                            // WebView that is finishing is skipped.
                            if (!isFinishingOrDestroyed()) {
                                webView.loadUrl(url);
                            }
                        }
                    });
        }
        // Only a return of 0 leaves the page to the SDK; for example -1, meaning no SDK call was
        // made, loads url here.
        if (res != 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so that the WebView releases its resources while the
        // activity goes away.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
