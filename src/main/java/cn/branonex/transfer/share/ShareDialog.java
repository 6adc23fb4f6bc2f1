/*
 * Builds and runs a share menu dialog. setMenuBuilder creates the dialog and its option views from
 * the builder. show() then attaches a tap handler that starts sharing the tapped type and
 * dismisses the dialog. A share, whether from a tap or from share(), asks ShareHandlerFactory for
 * a handler, hands it the listener stored at that moment, and gives it the builder's content for
 * that type. A builder must be set before any share, because the content comes from it.
 */
package cn.branonex.transfer.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.service.share.renderer.ShareItemRenderer;

public class ShareDialog {

    private Activity activity;
    private ShareItemRenderer itemRenderer;
    private ShareMenuBuilder menuBuilder;
    private ShareSourceType sourceType;

    private cn.branonex.transfer.widget.dialog.ShareDialog dialog;
    private TextView titleView;
    private LinearLayout contentLayout;

    private Listener callback;
    private ShareHandler currentHandler;
    private ShareHandler.Listener listener;

    public void setListener(ShareHandler.Listener listener) {
        this.listener = listener;
    }

    /**
     * Detaches the listener from the handler of the latest share, which may still report results,
     * and drops the stored one so later shares start with none.
     */
    public void clearListener(){
        if (currentHandler != null) {
            currentHandler.clearListener();
        }
        this.listener = null;
    }

    public void setMenuBuilder(ShareMenuBuilder menuBuilder) {
        this.menuBuilder = menuBuilder;
        // The dialog and renderer are only built here, so show() does nothing without a prior
        // setMenuBuilder whose items were not null.
        if (this.menuBuilder.buildItems() != null) {
            fillMenu(menuBuilder);
        }
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public ShareDialog(Activity activity, ShareSourceType sourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
    }

    /**
     * Each call creates a new dialog instance and looks up its views again; the cancel button only
     * dismisses and starts no share.
     */
    private void initDialog(Activity context) {
        dialog = new cn.branonex.transfer.widget.dialog.ShareDialog(context);
        dialog.setContentView(R.layout.widget_dialog_share);
        contentLayout = (LinearLayout) dialog.findViewById(R.id.dialog_content);
        titleView = (TextView) dialog.findViewById(R.id.share_title);
        dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void fillMenu(ShareMenuBuilder menuBuilder) {
        if (activity == null) {
            return;
        }
        // The old dialog is dismissed here because initDialog overwrites the only reference to it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        initDialog(activity);
        this.titleView.setText(menuBuilder.getTitle());
        itemRenderer = new ShareItemRenderer(activity);
        if (this.contentLayout != null) {
            this.contentLayout.removeAllViews();
            // buildItems runs a second time here, clearing and refilling the builder's list, so
            // the rendered options come from this call.
            View view = itemRenderer.render(sourceType, menuBuilder.buildItems());
            this.contentLayout.addView(view);
        }
    }

    public void show() {
        // Returns silently when the activity is finishing or no menu was ever filled, so an early
        // show() does nothing.
        if (activity == null || activity.isFinishing() || itemRenderer == null || dialog == null) {
            return;
        }
        // The renderer listener is set again on every show, so each tap shares the tapped type and
        // then dismisses this dialog.
        itemRenderer.setListener(new ShareItemRenderer.Listener() {
            @Override
            public void onShared(Context context, ShareType type, ShareSourceType sourceType) {
                startShare(type);
                if (callback != null) {
                    callback.onShared(context, type, sourceType);
                }
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void share(ShareType type) {
        if (activity == null) {
            return;
        }
        startShare(type);
    }

    private void startShare(ShareType type) {
        if (activity == null) {
            return;
        }
        // Each share replaces currentHandler; types the factory does not map, such as TYPE_REFRESH
        // or TYPE_FAVORITE, yield null and nothing is shared.
        currentHandler =ShareHandlerFactory.create(activity, type);
        if (currentHandler != null) {
            currentHandler.setListener(listener);
            currentHandler.share(menuBuilder.createItem(type));
        }
    }

    public interface Listener {
        void onShared(Context context, ShareType type, ShareSourceType sourceType);
    }

}
