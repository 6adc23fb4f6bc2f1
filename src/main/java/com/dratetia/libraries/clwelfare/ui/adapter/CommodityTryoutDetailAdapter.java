/*
 * Lists tryout goods in a RecyclerView, with one extra footer row at the end while more pages are
 * expected. Item rows show the title, terms and picture, and a tap opens the item's link; the
 * footer row is the single FooterView passed in, set to loading each time it is bound. The list is
 * held by reference, so rows follow the owner's changes once the adapter is notified, and
 * setHasMore decides whether the footer counts.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.TryoutItem;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.widgets.FooterView;

import java.util.List;

/**
 * The tryout center's rows (picture, title, terms; a tap opens the item's link) and, while more
 * pages may come, the footer.
 */
public class CommodityTryoutDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final List<TryoutItem> items;
    /**
     * One shared view serves as the footer, so only one footer holder can exist; this works
     * because the footer is only ever the last row.
     */
    private final FooterView footerView;
    /**
     * Changing it does not notify the adapter; the caller must refresh it for the footer to appear
     * or go away.
     */
    private boolean hasMore;

    public CommodityTryoutDetailAdapter(Context context, List<TryoutItem> items, FooterView footerView) {
        this.context = context;
        this.items = items;
        this.footerView = footerView;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the items is the footer; with 10 items, position 10 is the footer.
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is the view given to the constructor, not inflated.
        View view = viewType == TYPE_FOOTER ? footerView
                : LayoutInflater.from(context).inflate(R.layout.clwelfare_row_tryout_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // Binding the footer means the list end is showing, so it shows loading.
            footerView.showLoading();
            return;
        }
        final TryoutItem item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.clwelfare_tryout_title)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.clwelfare_tryout_subtitle)).setText(item.getSubtitle());
        ImageLoadHelper.display(context, item.getPicture(),
                (ImageView) holder.itemView.findViewById(R.id.clwelfare_tryout_picture), null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalLinkOpener.openUrl(v.getContext(), item.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The footer needs both hasMore and at least one item: 10 items with more to come gives 11
        // rows, and an empty list gives 0 even when more may come.
        return items.size() + (hasMore && !items.isEmpty() ? 1 : 0);
    }
}
