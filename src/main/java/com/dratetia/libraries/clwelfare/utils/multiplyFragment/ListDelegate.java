package com.dratetia.libraries.clwelfare.utils.multiplyFragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row kind of a MultiFunctionListAdapter: says which items it shows, makes and binds their rows.
 */
public interface ListDelegate<T> {

    boolean isForViewType(T items, int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
}
