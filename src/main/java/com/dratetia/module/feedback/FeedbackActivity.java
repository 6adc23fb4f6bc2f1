/*
 * Shows help pages in a WebView, a button that opens FillFeedbackActivity, and a toolbar item that
 * opens FeedbackRecordsActivity and carries an unread badge. onCreate builds the toolbar before
 * the WebView. Each onResume asks the feedback API about unread replies and shows or hides the
 * badge, so the item must exist before the first resume. The page loaded depends on
 * FeedbackConfig.appType. After the first navigation, the WebView hands links to the app's courier
 * client when one is registered.
 */
package com.dratetia.module.feedback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.UnreadStatusResponse;
import com.dratetia.module.feedback.widget.toolbar.FeedbackMenuHelper;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;

public class FeedbackActivity extends BaseFeedbackActivity {

    private WebView webView;
    private TextView feedbackButton;
    private ProgressBar progressBar;
    private MenuItem unreadMenuItem;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventLogger.logEvent(this, "612_redian");

        initToolbar();
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume straight after onCreate, by which point initToolbar
        // has set unreadMenuItem.
        refreshUnreadState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_enterance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.fb_qa_webview);
        feedbackButton = (TextView) findViewById(R.id.clfb_feedback_btn);
        progressBar = (ProgressBar) findViewById(R.id.fb_qa_loading_pb);

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fillFeedbackIntent = new Intent(FeedbackActivity.this, FillFeedbackActivity.class);
                FeedbackActivity.this.startActivity(fillFeedbackIntent);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The spinner hides once progress reaches 50 rather than 100, and shows again if a
                // new load reports less.
                if (newProgress >= 50) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
        // The same transparent, software-layered setup is applied again in onPageFinished after
        // each page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {

            // The flag belongs to this one client instance, so only the first URL the WebView asks
            // about in this activity loads inside it.
            private boolean firstLoad = true;

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setBackgroundColor(Color.TRANSPARENT);//设置透明
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Later links go to the courier client's openUrl and are consumed; without a
                // registered AppCourierClient the WebView loads the link itself.
                if (firstLoad) {
                    firstLoad = false;
                    return false;
                }
                AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
                if (appCourierClient != null) {
                    appCourierClient.openUrl(FeedbackActivity.this, url, null);
                    return true;
                }
                return false;
            }
        });

        String targetUrl = "";
        // Types 3 and 6 share one page. Any type not listed, such as 5, leaves targetUrl empty, so
        // the fallback below loads the same page as type 1.
        switch (FeedbackConfig.appType) {
            case 2:
                targetUrl = "https://shortlink.example/url/qyGuEp";
                break;
            case 4:
                targetUrl = "https://shortlink.example/url/dW8uEg";
                break;
            case 3:
                targetUrl = "https://shortlink.example/url/wbGuEX";
                break;
            case 1:
                targetUrl = "https://shortlink.example/url/Sq2uAS";
                break;
            case 6:
                targetUrl = "https://shortlink.example/url/wbGuEX";
                break;
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            webView.loadUrl(targetUrl);
        } else {
            webView.loadUrl("https://shortlink.example/url/Sq2uAS");
        }
    }

    private void refreshUnreadState() {
        FeedbackApi service = ApiFactory.create(FeedbackApi.class);
        Call<UnreadStatusResponse> call = service.checkUnread();

        call.enqueue(new Callback<UnreadStatusResponse>() {
            @Override
            public void onResponse(Call<UnreadStatusResponse> call, Response<UnreadStatusResponse> response) {
                UnreadStatusResponse body = response.body();
                // The badge is hidden only for code 0 with data whose hasUnread is exactly the
                // string "false". A missing body, a nonzero code, missing data, any other
                // hasUnread such as "true" or null, or a failed call all show it.
                if (body != null && body.getCode() == 0 && body.getData() != null) {
                    if (TextUtils.equals(body.getData().getHasUnread(), "false")) {
                        FeedbackMenuHelper.setBadgeVisible(unreadMenuItem, false);
                    } else {
                        FeedbackMenuHelper.setBadgeVisible(unreadMenuItem, true);
                    }
                } else {
                    FeedbackMenuHelper.setBadgeVisible(unreadMenuItem, true);
                }
            }

            @Override
            public void onFailure(Call<UnreadStatusResponse> call, Throwable t) {
                FeedbackMenuHelper.setBadgeVisible(unreadMenuItem, true);
            }
        });
    }

    private void initToolbar() {
        // toolbar comes from BaseFeedbackActivity.
        toolbar.setTitle(R.string.clfb_help_and_feedback);
        // Adds item id 1 in group 0 at order 1 with an empty title; the returned item is kept so
        // refreshUnreadState can set its badge.
        unreadMenuItem = FeedbackMenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Matches the id 1 given to addMenuItem; false is returned even after the records
                // screen is started.
                if (item.getItemId() == 1) {
                    Intent intent = new Intent(FeedbackActivity.this, FeedbackRecordsActivity.class);
                    FeedbackActivity.this.startActivity(intent);
                }
                return false;
            }
        });
    }
}
