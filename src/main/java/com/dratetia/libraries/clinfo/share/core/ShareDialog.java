/*
 * Builds and shows a share menu for an Activity. setProvider must come before show: when the
 * provider yields items it inflates the dialog and fills it with the adapter's grid, and show then
 * wires item clicks and displays it. A click creates the matching ShareAction through the factory,
 * passes it the stored ShareListener and the provider's content, notifies OnShareListener, and
 * dismisses. release detaches the listener from the last action.
 */
package com.dratetia.libraries.clinfo.share.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.share.base.dialog.ShareGridAdapter;

public class ShareDialog {
    private Activity activity;
    private ShareDialogView dialog;
    private OnShareListener callback;
    private LinearLayout contentLayout;
    private TextView titleView;
    private ShareAction currentAction;
    private ShareGridAdapter adapter;
    private ShareAction.ShareListener listener;
    private ShareProvider provider;
    private ShareContentType contentType;


    public void setListener(ShareAction.ShareListener listener) {
        this.listener = listener;
    }

    public void setOnShareListener(OnShareListener callback) {
        this.callback = callback;
    }

    /**
     * Clears the listener from the last action and from the dialog, so its later callbacks and any
     * later action report to no one; the dialog is not dismissed here.
     */
    public void release() {
        if (currentAction != null) {
            currentAction.clearListener();
        }
        this.listener = null;
    }

    /**
     * The provider must be non-null. getShareItems runs here and again in bindProvider, and each
     * run rebuilds the provider's list; a null result leaves the dialog unbuilt, so show does
     * nothing.
     */
    public void setProvider(ShareProvider provider) {
        this.provider = provider;
        if (provider.getShareItems() != null) {
            bindProvider(provider);
        }
    }


    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    private void initViews(Activity activity) {
        dialog = new ShareDialogView(activity);
        dialog.setContentView(R.layout.clinfo_widget_dialog_share);
        contentLayout = (LinearLayout) dialog.findViewById(R.id.dialog_content);
        titleView = (TextView) dialog.findViewById(R.id.share_title);

        dialog.findViewById(R.id.share_cancel).setOnClickListener(this::onCancelClick);
    }


    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    /**
     * Every call creates a new ShareDialogView and adapter and replaces the content with a fresh
     * grid, so calling setProvider twice swaps in a new dialog.
     */
    private void bindProvider(ShareProvider cfg) {
        if (activity == null) {
            return;
        }
        initViews(activity);
        titleView.setText(cfg.getTitlePrefix());
        adapter = new ShareGridAdapter(activity);
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            View shareView = adapter.createContentView(contentType, cfg.getShareItems());
            contentLayout.addView(shareView);
        }
    }


    /**
     * Returns silently until setProvider has built the dialog, or when the activity is finishing,
     * so no window opens for an activity that is going away.
     */
    public void show() {
        if (activity == null || activity.isFinishing() || adapter == null || dialog == null) {
            return;
        }
        adapter.setOnShareClickListener(this::onItemSelected);
        dialog.show();
    }

    /**
     * The share action starts first, then the callback runs, then the dialog closes.
     */
    private void onItemSelected(Context ctx, ShareType type, ShareContentType contentType) {
        executeShare(type);
        if (callback != null) {
            callback.onShare(ctx, type, contentType);
        }
        dialog.dismiss();
    }

    /**
     * currentAction holds only the latest action so release can reach it; a null from the factory,
     * as for TYPE_REFRESH, skips the share. The listener is handed over now, so a later
     * setListener does not reach this action.
     */
    private void executeShare(ShareType type) {
        if (activity == null) {
            return;
        }
        currentAction = ShareActionFactory.create(activity, type);
        if (currentAction != null) {
            currentAction.setListener(listener);
            currentAction.execute(provider.createAction(type));
        }
    }

    public interface OnShareListener {
        /**
         * choose share callback
         *
         * @param ctx         {@link Context}
         * @param type        {@link ShareType}
         * @param contentType {@link ShareContentType}
         */
        void onShare(Context ctx, ShareType type, ShareContentType contentType);
    }
}
