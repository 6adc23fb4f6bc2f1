/*
 * Builds the share dialog's content: it inflates a RecyclerView, lays it out as a four-column
 * grid, and fills it with a ShareAdapter over the given items. The adapter's click listener is
 * wrapped so that each click reaches this view's own listener, carrying the ShareParams captured
 * by createView. The outer listener is read at click time, so it can be set before or after
 * createView.
 */
package com.dratetia.libraries.clcommunity.common.share.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.common.share.ShareParams;
import com.dratetia.libraries.clcommunity.common.share.ShareType;
import com.dratetia.libraries.clcommunity.common.share.model.ShareItem;

import java.util.List;

public class ShareDialogView {
    private Context context;

    private RecyclerView recyclerView;
    private ShareAdapter adapter;
    private OnShareClickListener clickListener;

    public void setOnShareClickListener(OnShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ShareDialogView(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a fresh RecyclerView and adapter and overwrites the fields, so only the
     * last returned view is tracked. Inflating with a null parent applies no parent layout params.
     */
    public View createView(final ShareParams shareParams, List<ShareItem> itemList) {
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.clcom_share_dialog_content, null);
        adapter = new ShareAdapter();
        recyclerView.setAdapter(adapter);
        // Four columns means that, for example, nine items fill two rows of four and a third row
        // holding one item.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        adapter.setItems(itemList);

        adapter.setClickListener(new OnShareClickListener() {
            @Override
            public void onClick(Context context, ShareType type, ShareParams params) {
                ShareDialogView.this.dispatchClick(shareParams, context, type, params);
            }
        });

        return recyclerView;
    }

    /**
     * Forwards the params captured in createView, not adapterParams. The adapter always passes null
     * there.
     */
    private void dispatchClick(ShareParams shareParams, Context context, ShareType type, ShareParams adapterParams) {
        if (clickListener != null) {
            clickListener.onClick(context, type, shareParams);
        }
    }

    public interface OnShareClickListener {
        void onClick(Context context, ShareType type, ShareParams shareParams);
    }
}
