/*
 * Opens web content by hosting a CommonBrowserFragment built from the launch extras, and sends
 * back presses to that fragment first. Its launcher routes URLs without an "http" prefix through
 * UriRouter when the launch comes from an activity.
 */
package cn.branonex.transfer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.branonex.transfer.R;
import cn.branonex.transfer.util.UriRouter;

public class CommonBrowserActivity extends BaseActivity {

    /**
     * Returns true when the listener consumed the back press.
     */
    interface ActivityListener {
        boolean onBackPressed();
    }

    private ActivityListener listener;

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        launchIfSafe(context, intent);
    }

    public static void launchIfSafe(Context context, Intent intent) {
        if (context == null || intent == null) return;
        boolean take = false;
        String url = intent.getStringExtra("news_url");
        if (!TextUtils.isEmpty(url) && !(url.startsWith("http") || url.startsWith("https")) &&
                context instanceof Activity) {
            Uri uri = Uri.parse(url);
            take = UriRouter.handleUri((Activity) context, uri);
        }
        // The browser starts only when the router did not take the URL.
        if (!take) context.startActivity(intent);
    }

    @Override
    public void init() {
        ActivityListener listener = null;
        CommonBrowserFragment fragment = CommonBrowserFragment.newInstance(getIntent().getExtras());
        listener = fragment;
        // commitNowAllowingStateLoss adds the fragment synchronously, so it is in place when init
        // returns; CommonBrowserFragment must implement ActivityListener for the assignment above
        // to compile.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNowAllowingStateLoss();
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN && event
                .getRepeatCount() == 0) {
            if (listener != null) {
                // The fragment gets the first ACTION_DOWN of back; if it returns false, normal
                // handling continues.
                if (listener.onBackPressed()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }
}
