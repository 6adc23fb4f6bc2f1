/*
 * Feeds a RecyclerView with share picker rows: setItems copies the given ShareItem list and
 * refreshes, onBindViewHolder fills each row's icon and label, and a tap on a row reports that
 * item's platform to the listener from setListener. The content type passed on is always null
 * here; ShareDialog puts in the real one.
 */
package com.dratetia.clshare.impl.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.clshare.R;
import com.dratetia.clshare.impl.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {

    /**
     * Owned copy of the rows; setItems fills it by clearing and adding, so later changes to the
     * caller's list are not seen until setItems runs again.
     */
    private List<ShareItem> items;

    private ShareDialog.ShareListener listener;

    public ShareAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clshare_row_share_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mItem = (ViewHolder) holder;

        ShareItem item = items.get(position);

        mItem.icon.setImageResource(item.getIconRes());
        mItem.label.setText(item.getLabel());

        // Rebinding a recycled holder replaces this listener, so a tap always reports the item
        // bound to that row most recently.
        mItem.itemView.setOnClickListener(view -> {
            onItemClick(holder, item, view);
        });

    }

    private void onItemClick(RecyclerView.ViewHolder holder, ShareItem item, View view) {
        // Taps before setListener is called are ignored.
        if (listener != null) {
            listener.onClick(holder.itemView.getContext(), item.getTarget(), null);
        }
    }

    public void setItems(List<ShareItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ShareDialog.ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.share_icon);
            label = view.findViewById(R.id.share_tv);
        }
    }
}
