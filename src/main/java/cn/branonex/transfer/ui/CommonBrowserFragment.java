/*
 * Hosts a WebView page and connects it to the app's share panel, toolbar, pull-to-refresh, photo
 * chooser, broadcasts and refresh events through one BrowserJsBridge. onCreateView builds all of
 * these, hands them to the bridge, then loads the URL, so the bridge is complete before the first
 * page call. Results that come back to the fragment (broadcasts, activity results, picked photos)
 * are passed on to the bridge. The share menu and the page's own share calls use the same
 * ShareState and ShareDialog. onDestroyView releases the event hooks and destroys the WebView,
 * after which reload() and onBackPressed() do nothing.
 */
package cn.branonex.transfer.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.data.BrowserRefreshEvent;
import cn.branonex.transfer.data.PageIndex;
import cn.branonex.transfer.module.share.state.ShareState;
import cn.branonex.transfer.share.ShareDialog;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.support.clwebview.CLWebView;

import java.util.List;

/**
 * Shows the page of the "news_url" extra in a CLWebView whose page calls reach a
 * {@link BrowserJsBridge}; the "extra_inject_js" script runs when a page has loaded. Back goes back in
 * the page history first.
 */
public class CommonBrowserFragment extends PhotoFragment implements CommonBrowserActivity.ActivityListener,
        BrowserJsBridge.WebClientListener {

    private ClToolbar toolbar;
    private CLWebView webView;
    private TextView errorView;
    private BrowserJsBridge jsBridge;
    private ShareDialog shareDialog;
    private ShareState shareState;
    private String injectJs;
    /**
     * Bound and registered in onCreateView and released in onDestroyView, once per view.
     */
    private final BrowserEventBridge eventBridge = new BrowserEventBridge();
    private final BrowserEventReceiver eventReceiver = new BrowserEventReceiver();

    public static CommonBrowserFragment newInstance(Bundle extras) {
        CommonBrowserFragment fragment = new CommonBrowserFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_browser, container, false);
        toolbar = view.findViewById(R.id.navigationBar);
        webView = view.findViewById(R.id.browser_web_view);
        errorView = view.findViewById(R.id.browser_error);
        DratetiaPtrRefresh refreshLayout = view.findViewById(R.id.browser_refresh);
        toolbar.loadMenu(R.menu.browser_menu);
        // Navigation first steps back in the page history and finishes the activity only when
        // there is no earlier page.
        toolbar.setNavigationOnClickListener(v -> {
            if (!onBackPressed() && getActivity() != null) {
                getActivity().finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        Bundle args = getArguments();
        // Kept in a field because interceptScript returns it on each page end; it stays null
        // without the extra, so nothing is injected.
        injectJs = args != null ? args.getString("extra_inject_js") : null;
        // One ShareState is the dialog's listener, the bridge's state and the menu builder used by
        // the share menu, so page-set share data and the toolbar share act on the same state.
        shareState = new ShareState(webView);
        shareDialog = new ShareDialog(getActivity());
        shareDialog.setListener(shareState);
        jsBridge = new BrowserJsBridge(this, webView, toolbar, 0);
        jsBridge.setShareHelper(shareDialog);
        jsBridge.setShareState(shareState);
        jsBridge.setRefreshLayout(refreshLayout);
        jsBridge.setInjectJs(injectJs);
        jsBridge.setClientListener(this);
        // The bridge becomes the page's listener only after all its parts are set, so a page call
        // cannot reach a half-built bridge.
        webView.setJsListener(jsBridge);

        String url = args != null ? args.getString("news_url") : null;
        // Without a "news_url" extra nothing loads and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        eventBridge.bind(this);
        eventReceiver.register(this);
        return view;
    }

    private boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sub_menu_refresh) {
            webView.reload();
        } else if (id == R.id.sub_menu_open_with_browser) {
            // An empty URL opens nothing, but the item still counts as handled because the method
            // returns true.
            if (!TextUtils.isEmpty(webView.getUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
            }
        } else if (id == R.id.sub_menu_share) {
            // The menu builder is set again before each show, so the panel always reflects the
            // current ShareState.
            shareDialog.setMenuBuilder(shareState);
            shareDialog.show();
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Adds the two actions to the filter and returns true; the intents received arrive in
        // onBroadcastReceived below.
        filter.addAction("receiver_login_success");
        filter.addAction("receiver_bind_phone_success");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // jsBridge is set only in onCreateView, so a broadcast that comes before the view exists
        // is dropped.
        if (jsBridge != null) {
            jsBridge.onBroadcastReceived(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsBridge != null) {
            jsBridge.onActivityResultHandled(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotosSelected(List<String> list) {
        // These three forward chooser results and assume onCreateView has run, since jsBridge is
        // only set there.
        jsBridge.onPhotosChosen(list);
    }

    @Override
    public void onError(Throwable e) {
        jsBridge.onFileChooserError(e);
    }

    @Override
    public void onPhotoCancel() {
        jsBridge.onChooserCancelled();
    }

    /** The page at failingUrl could not be loaded: the error shows in place of the page. */
    public void showError(String failingUrl) {
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // A null failingUrl is shown as an empty string inside the message.
        errorView.setText(getString(R.string.browser_load_error, failingUrl == null ? "" : failingUrl));
    }

    /**
     * Both events go through reload(), which also hides an error shown by showError.
     */
    public void onBrowserEvent(PageIndex pageIndex) {
        reload();
    }

    public void onMessageEvent(BrowserRefreshEvent event) {
        reload();
    }

    private void reload() {
        // webView is null after onDestroyView, so an event that comes late does nothing.
        if (webView != null) {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.reload();
        }
    }

    @Override
    public void onFileUploaded(Uri uri) {
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops loading the page with the certificate error instead of going on with
        // it.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedTitle(String title) {
        // An empty title keeps whatever the toolbar shows.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setMiddleTitle(title);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public String interceptScript(WebView view, String script, boolean onEnd) {
        // At page end the injected script is returned, null when there is none; at page start
        // nothing is added.
        return onEnd ? injectJs : null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Hooks are released before the WebView is destroyed, and the field is nulled so later
        // callbacks see no view.
        eventBridge.unbind();
        eventReceiver.unregister();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
