/*
 * Adapts a list of plain objects to a RecyclerView. Positions below items.size() go to the
 * DelegateRegistry for their view type, holder and binding. The one position past the items is a
 * FooterView. setShowFooter and setFooterFailed change only flags, and each time the footer is
 * bound its look is set from footerFailed.
 */
package com.dratetia.libraries.clwelfare.utils.multiplyFragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dratetia.libraries.clwelfare.widgets.FooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an AppMultiFragment: its items through the registered delegates and, while more
 * pages may come, a footer row (loading more, or a failed page to load again).
 */
public class MultiFunctionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The largest int, kept apart from the registry's types, which register(delegate) hands out
     * upward from 1.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE;

    private final DelegateRegistry<List<Object>> registry;
    /**
     * setItems and addItems copy into this list, so later changes to the caller's list don't reach
     * the rows.
     */
    private final List<Object> items = new ArrayList<>();
    private final FooterView.FooterListener footerListener;
    private boolean showFooter;
    private boolean footerFailed;

    public MultiFunctionListAdapter(DelegateRegistry<List<Object>> registry, FooterView.FooterListener footerListener) {
        this.registry = registry;
        this.footerListener = footerListener;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<Object> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
        // A newly shown footer starts as loading, even after a failed page.
        footerFailed = false;
        notifyDataSetChanged();
    }

    public void setFooterFailed(boolean failed) {
        footerFailed = failed;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer lies past the items: with 20 items and the footer shown, position 20 is
        // the footer. A position no delegate takes gets -1, which the registry's
        // onCreateViewHolder rejects with IllegalArgumentException.
        if (position >= items.size()) {
            return TYPE_FOOTER;
        }
        return registry.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FooterView footerView = new FooterView(parent.getContext());
            footerView.setListener(footerListener);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return registry.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            FooterView footerView = (FooterView) holder.itemView;
            if (footerFailed) {
                footerView.showFailed();
            } else {
                footerView.showLoading();
            }
            return;
        }
        registry.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        // An empty list never shows the footer: 20 items with showFooter give 21 rows, while 0
        // items give 0.
        return items.size() + (showFooter && !items.isEmpty() ? 1 : 0);
    }
}
