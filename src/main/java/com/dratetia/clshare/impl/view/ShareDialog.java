/*
 * Builds the share picker view: buildView inflates a RecyclerView, shows the items in a
 * four-column grid through a new ShareAdapter, and relays each tap to the ShareListener together
 * with the content type given to buildView. setListener may be called before or after buildView,
 * since the listener field is read only when a tap happens.
 */
package com.dratetia.clshare.impl.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dratetia.clshare.R;
import com.dratetia.clshare.impl.ShareContentType;
import com.dratetia.clshare.impl.SharePlatform;
import com.dratetia.clshare.impl.model.ShareItem;

import java.util.List;

public class ShareDialog {

    private RecyclerView contentView;
    private ShareAdapter adapter;
    private Context context;

    private ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public ShareDialog(Context context) {
        this.context = context;
    }

    public interface ShareListener {
        void onClick(Context context, SharePlatform item, ShareContentType type);
    }

    public View buildView(ShareContentType type, List<ShareItem> data) {
        contentView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.clshare_share_dialog_content, null);
        adapter = new ShareAdapter();
        contentView.setAdapter(adapter);
        contentView.setLayoutManager(new GridLayoutManager(context, 4));

        adapter.setItems(data);

        // The adapter reports a null type, so this lambda drops it and passes the type captured
        // from this buildView call instead.
        adapter.setListener((context, item, actionType) -> onItemClick(type, context, item, actionType));

        return contentView;
    }

    private void onItemClick(ShareContentType type, Context context, SharePlatform item, ShareContentType actionType) {
        if (listener != null) {
            listener.onClick(context, item, type);
        }

    }
}
