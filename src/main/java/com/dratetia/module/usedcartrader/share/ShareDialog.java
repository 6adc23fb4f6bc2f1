/*
 * Shows a bottom sheet of share platforms built from a ShareMenu and hands the chosen platform to
 * a ShareHandler. setShareData builds a fresh BottomSheetDialog and platform view whenever the
 * menu has items. show then attaches the selection listener and displays the dialog, so
 * setShareData must be called first. Picking a platform creates a handler for it, gives it the
 * stored listener and that platform's content, and closes the dialog.
 */
package com.dratetia.module.usedcartrader.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.design.widget.BottomSheetDialog;
import com.dratetia.clshare.impl.ShareContentType;
import com.dratetia.clshare.impl.ShareHandler;
import com.dratetia.clshare.impl.ShareHandlerFactory;
import com.dratetia.clshare.impl.ShareMenu;
import com.dratetia.clshare.impl.SharePlatform;
import com.dratetia.module.usedcartrader.R;

/**
 * 分享弹窗：展示分享平台，点击后交给对应的 ShareHandler 处理
 */
public class ShareDialog {

    private Activity activity;
    private BottomSheetDialog dialog;
    private com.dratetia.clshare.impl.view.ShareDialog shareView;
    private LinearLayout contentLayout;
    private TextView titleView;

    //data to render
    private ShareMenu shareData;
    private ShareContentType itemFactory;
    private ShareCallback callback;
    private ShareHandler shareHandler;
    private ShareHandler.ShareListener shareListener;

    /**
     * Read only when a platform is picked and passed to that platform's new handler, so it must be
     * set before the user taps.
     */
    public void setShareListener(ShareHandler.ShareListener listener) {
        this.shareListener = listener;
    }

    public void setShareData(ShareMenu shareData) {
        this.shareData = shareData;
        // The menu is kept even when buildItems returns null, but then no dialog or platform view
        // is built.
        if (shareData.buildItems() == null) {
            return;
        }
        renderShareData(shareData);
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a new dialog and re-reads the content area, title and cancel button from
     * the layout, so these fields always point at the latest dialog.
     */
    private void initDialog(Activity activity) {
        this.dialog = new BottomSheetDialog(activity);
        this.dialog.setContentView(R.layout.clshare_widget_dialog_share);
        this.contentLayout = (LinearLayout) this.dialog.findViewById(R.id.dialog_content);
        this.titleView = (TextView) this.dialog.findViewById(R.id.share_title);
        this.dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);

            }
        });
    }

    private void onCancelClick(View v) {
        this.dialog.dismiss();
    }

    private void renderShareData(ShareMenu data) {
        if (activity == null) {
            return;
        }
        // Rebuilding on every setShareData means a second call replaces the earlier dialog instead
        // of adding to it.
        initDialog(activity);
        titleView.setText(data.getTitle());
        shareView = new com.dratetia.clshare.impl.view.ShareDialog(activity);

        if (contentLayout != null) {
            // Clearing first leaves only the newly built platform view in the content area.
            contentLayout.removeAllViews();
            View view = shareView.buildView(itemFactory, data.buildItems());
            contentLayout.addView(view);
        }
    }

    public void show() {
        if (activity == null || activity.isFinishing() || shareView == null || dialog == null) {
            return;
        }

        // The listener is attached here, on the view made by the most recent setShareData.
        shareView.setListener((context, platform, item) -> onShareSelected(context, platform, item));

        dialog.show();
    }

    /**
     * Order is dispatch, then callback, then dismiss; the dialog closes even when no handler
     * exists for the platform.
     */
    private void onShareSelected(Context context, SharePlatform platform, ShareContentType shareContentType) {
        dispatchShare(platform);
        if (callback != null) {
            callback.onShare(context, platform, shareContentType);
        }
        dialog.dismiss();
    }

    private void dispatchShare(SharePlatform platform) {
        if (activity == null) {
            return;
        }
        // The factory may return null for a platform, and then nothing is shared.
        shareHandler = ShareHandlerFactory.create(activity, platform);
        if (shareHandler == null) {
            return;
        }
        // The listener is set before the content, which is looked up per platform from the stored
        // menu.
        shareHandler.setListener(shareListener);

        //设置分享内容
        shareHandler.share(shareData.getShareData(platform));
    }

    /**
     * onShareSelected ignores the boolean this returns.
     */
    public interface ShareCallback {


        /**
         * 当点击分享平台的时候回调
         */
        boolean onShare(Context context, SharePlatform platform, ShareContentType shareContentType);
    }
}
