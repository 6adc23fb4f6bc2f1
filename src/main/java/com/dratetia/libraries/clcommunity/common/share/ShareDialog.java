/*
 * Share dialog flow. setItemBuilder stores the content provider and, if it yields items, builds
 * the dialog and its grid of channel buttons. show then wires up item clicks and displays the
 * dialog. A click creates a ShareChannel for the chosen type through ShareUtils, hands it the
 * provider's payload and the handler listener, notifies the optional callback and dismisses the
 * dialog. setItemBuilder must come before show, and setShareType must come before setItemBuilder
 * to affect the grid.
 */
package com.dratetia.libraries.clcommunity.common.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.common.share.view.ShareDialogView;

/**
 * @desc 社区分享对话框
 */
@SuppressWarnings("unused")
public class ShareDialog {

    public interface ShareCallback {
        void onShare(Context activity, ShareType type, ShareParams params);
    }

    private Activity activity;
    private ShareChannel handler;
    private ShareChannel.ShareListener handlerListener;
    private ShareCallback callback;
    private ShareOptionsDialog dialog;

    private TextView titleView;
    private LinearLayout contentView;
    private ShareContentProvider itemBuilder;
    private ShareParams shareType;
    private ShareDialogView gridBuilder;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public ShareDialog(Activity activity, ShareParams type) {
        this.activity = activity;
        shareType = type;
    }

    private void initDialog(Activity activity) {
        dialog = new ShareOptionsDialog(activity);
        dialog.setContentView(R.layout.clcom_widget_dialog_share);

        contentView = (LinearLayout)dialog.findViewById(R.id.dialog_content);
        titleView = (TextView) dialog.findViewById(R.id.share_title);

        dialog.findViewById(R.id.share_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        dialog.dismiss();
    }

    public void setShareType(ShareParams type) {
        shareType = type;
    }

    /**
     * 设置item数据
     */
    private void bindItems(ShareContentProvider builder) {
        if (activity == null) return;
        // A new dialog is created on every bind, so a second setItemBuilder call replaces the
        // earlier dialog and grid.
        initDialog(activity);

        titleView.setText(builder.getTitle());

        gridBuilder = new ShareDialogView(activity);
        if (contentView != null) {
            contentView.removeAllViews();
            // shareType is read only here, and buildItems runs a second time here after the check
            // in setItemBuilder.
            View view = gridBuilder.createView(shareType, builder.buildItems());
            contentView.addView(view);
        }
    }

    public void show() {
        // show does nothing until bindItems has created gridBuilder and dialog.
        if (activity == null || activity.isFinishing() || gridBuilder == null || dialog == null)
            return;

        gridBuilder.setOnShareClickListener(this::onItemClick);
        dialog.show();
    }

    private void onItemClick(Context activity, ShareType type, ShareParams params) {
        dispatchChannel(type);

        if (callback != null) {
            callback.onShare(activity, type, params);
        }
        dialog.dismiss();
    }

    /**
     * 分发分享渠道
     */
    private void dispatchChannel(ShareType type) {
        if (activity == null)
            return;

        // The channel is kept in a field so reset can clear its listener later. A type with no
        // channel, such as TYPE_REFRESH, returns null and nothing is shared.
        handler = ShareUtils.createHandler(activity, type);
        if (handler != null) {
            handler.setListener(handlerListener);
            handler.share(itemBuilder.createData(type));
        }
    }


    public void setHandlerListener(ShareChannel.ShareListener listener) {
        this.handlerListener = listener;
    }

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * 重置
     */
    public void reset() {
        // Detaches the listener from the last channel created and drops the stored one. Later
        // shares then go out with no listener until setHandlerListener is called again.
        if (handler != null) {
            handler.clearListener();
        }
        handlerListener = null;
    }

    public void setItemBuilder(ShareContentProvider builder) {
        this.itemBuilder = builder;
        // buildItems returns null only when getChannels does, and then no dialog or grid is
        // created.
        if (itemBuilder.buildItems() != null) {
            bindItems(builder);
        }
    }
}
