/*
 * Binds a list of ShareItem entries to rows inflated from clcom_row_share_view, setting each icon
 * as the row's background and its label as text. A click on a row goes through dispatchItemClick
 * to the listener set by setClickListener. That call passes the row's context and the item's type,
 * with null params; ShareDialogView supplies the listener and fills in the real params.
 */
package com.dratetia.libraries.clcommunity.common.share.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.common.share.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {
    /**
     * setItems clears and refills this list rather than keeping the caller's list, so later
     * changes to the caller's list are not seen here.
     */
    private List<ShareItem> items = new ArrayList<>();
    private ShareDialogView.OnShareClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clcom_row_share_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ShareItem shareItem = items.get(position);
        viewHolder.iconView.setBackgroundResource(shareItem.getIconRes());
        viewHolder.labelView.setText(shareItem.getLabel());

        // The listener is replaced on each bind, so a recycled row reports the item it now shows
        // rather than one it held before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(holder, shareItem, v);
            }
        });
    }

    private void dispatchItemClick(RecyclerView.ViewHolder holder, ShareItem item, View v) {
        if (clickListener != null) {
            clickListener.onClick(holder.itemView.getContext(), item.getType(), null);
        }
    }

    /**
     * A null argument throws from addAll, after the old items have already been cleared.
     */
    public void setItems(List<ShareItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setClickListener(ShareDialogView.OnShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.share_icon);
            labelView = (TextView) itemView.findViewById(R.id.share_tv);
        }
    }
}
