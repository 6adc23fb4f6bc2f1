/*
 * Feeds a RecyclerView with ShareItems, inflating one row per item that shows its icon and label.
 * Taps go to a ShareGridAdapter.OnShareClickListener with the item's type and a null content type,
 * which ShareGridAdapter replaces with the type its view was built for. The items are held in the
 * adapter's own list, which setItems replaces as a whole.
 */
package com.dratetia.libraries.clinfo.share.base.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.share.base.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

class ShareGridAdapter2 extends RecyclerView.Adapter {

    /**
     * This list is owned by the adapter: setItems copies into it, so later changes to the caller's
     * list are not seen until setItems is called again.
     */
    private final List<ShareItem> items = new ArrayList<ShareItem>();
    private ShareGridAdapter.OnShareClickListener clickListener;

    class ShareViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView label;

        ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_icon);
            label = (TextView) itemView.findViewById(R.id.share_tv);
        }

    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.clinfo_row_share_view, parent, false);

        return new ShareViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        final ShareItem item = items.get(position);
        shareViewHolder.icon.setBackgroundResource(item.getIconRes());
        shareViewHolder.label.setText(item.getLabel());

        shareViewHolder.itemView.setOnClickListener(v -> dispatchClick(holder, item, v));
    }

    private void dispatchClick(RecyclerView.ViewHolder holder, ShareItem item, View v) {
        // Taps are ignored while no listener is set. The content type is passed as null because
        // this adapter never receives one.
        if (clickListener != null)
            this.clickListener.onClick(holder.itemView.getContext(), item.getType(), null);
    }

    public void setItems(List<ShareItem> items) {
        // Clear, copy, then a full refresh; passing a null list makes addAll throw.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setClickListener(ShareGridAdapter.OnShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
