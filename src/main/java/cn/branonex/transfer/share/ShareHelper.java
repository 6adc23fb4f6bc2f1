/*
 * Shows a share panel for a ShareListBuilder and shares the builder's content through a handler
 * for the type the user picks. share() fills the panel with the builder's title and entries,
 * creating the dialog on first use and reusing it afterwards. show() only opens a panel that
 * share() has already built. Picking an entry closes the panel, asks ShareHandlerFactory for a
 * handler for that type and gives it the builder's content for the type.
 */
package cn.branonex.transfer.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.service.share.renderer.ShareItemRenderer;
import cn.branonex.transfer.share.core.model.ShareOption;

import java.util.List;

/**
 * The share panel of a ShareListBuilder: share() fills the panel with the builder's entries, show()
 * opens it, and picking an entry closes it and shares the builder's content for that type through
 * the handler ShareHandlerFactory picks.
 */
public class ShareHelper {

    private final Activity activity;
    /**
     * The last builder passed to share(); the entry listener reads this field when an entry is
     * picked, so a later share() call changes what an older listener shares.
     */
    private ShareListBuilder builder;
    private cn.branonex.transfer.widget.dialog.ShareDialog dialog;
    /**
     * The handler of the last pick; it is kept as a field rather than a local, so it stays
     * referenced after the listener returns.
     */
    private ShareHandler currentHandler;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(ShareListBuilder listBuilder) {
        if (activity == null || listBuilder == null) {
            return;
        }
        this.builder = listBuilder;
        // The dialog and its cancel listener are set up once; later share() calls only refill the
        // title and the entries.
        if (dialog == null) {
            dialog = new cn.branonex.transfer.widget.dialog.ShareDialog(activity);
            dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        ((TextView) dialog.findViewById(R.id.share_title)).setText(listBuilder.getShareTitle());
        LinearLayout content = (LinearLayout) dialog.findViewById(R.id.dialog_content);
        // Old entries are cleared first so a second share() does not stack a second list under the
        // first; with null items the panel stays empty but keeps the new title.
        content.removeAllViews();
        List<ShareOption> items = listBuilder.getShareItems();
        if (items == null) {
            return;
        }
        ShareItemRenderer renderer = new ShareItemRenderer(activity);
        renderer.setListener(new ShareItemRenderer.Listener() {
            @Override
            public void onShared(Context context, ShareType type, ShareSourceType sourceType) {
                dialog.dismiss();
                currentHandler = ShareHandlerFactory.create(activity, type);
                // ShareHandlerFactory may give no handler for a type, in which case the pick only
                // closes the panel.
                if (currentHandler != null) {
                    currentHandler.share(builder.createShareContent(type));
                }
            }
        });
        content.addView(renderer.render(null, items));
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Before any share() call the dialog is null and nothing opens; a finishing activity is
        // also skipped.
        if (dialog == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }
}
