/*
 * Matches SortHeaderItem rows, inflates the sort-title layout and sets the item's title as its
 * text.
 */
package com.dratetia.libraries.clwelfare.utils.delegates;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.SortHeaderItem;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.ListDelegate;

import java.util.List;

/**
 * The title row that closes the category part of a list and opens its goods (a SortHeaderItem).
 */
public class SortFooterDelegate implements ListDelegate<List<Object>> {

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        return items.get(position) instanceof SortHeaderItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clwelfare_row_sort_title, parent, false)) {
        };
    }

    /**
     * Casts itemView straight to TextView, which works only while clwelfare_row_sort_title has a
     * TextView as its root.
     */
    @Override
    public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder) {
        ((TextView) holder.itemView).setText(((SortHeaderItem) items.get(position)).title);
    }
}
