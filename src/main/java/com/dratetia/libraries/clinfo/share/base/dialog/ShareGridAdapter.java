/*
 * Builds the share dialog's grid: it inflates a RecyclerView, gives it a four-column grid layout
 * and fills it through a ShareGridAdapter2. Each tap passes through notifyShareClick, which adds
 * the content type given to createContentView before calling the listener from
 * setOnShareClickListener. That listener is read at tap time, so it may be set before or after the
 * view is created.
 */
package com.dratetia.libraries.clinfo.share.base.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.share.core.ShareContentType;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.share.base.model.ShareItem;

import java.util.List;

public class ShareGridAdapter {

    private OnShareClickListener clickListener;
    private final Context context;

    public interface OnShareClickListener {
        void onClick(Context context, ShareType itemType, ShareContentType shareContentType);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.clickListener = listener;
    }

    public ShareGridAdapter(Context context) {
        this.context = context;
    }

    public View createContentView(ShareContentType shareContentType, List<ShareItem> shareTypes) {
        // The layout is inflated with no parent, so its root must be a RecyclerView and the caller
        // must attach the returned view itself.
        final RecyclerView view = (RecyclerView) LayoutInflater.from(context)
                .inflate(R.layout.clinfo_share_dialog_content, null);

        ShareGridAdapter2 adapter = new ShareGridAdapter2();
        view.setAdapter(adapter);
        view.setLayoutManager(new GridLayoutManager(context, 4));
        adapter.setItems(shareTypes);
        // Each returned view captures the content type it was built with, so two views built with
        // different types report different types.
        adapter.setClickListener((itemContext, itemType, itemContentType) -> notifyShareClick(shareContentType, itemContext, itemType, itemContentType));

        return view;
    }

    // Reports the content type this view was created for, not the one passed by the item adapter
    private void notifyShareClick(ShareContentType shareContentType, Context context, ShareType itemType, ShareContentType itemContentType) {
        if (clickListener != null) {
            clickListener.onClick(context, itemType, shareContentType);
        }
    }
}
