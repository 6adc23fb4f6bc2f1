package com.dratetia.libraries.clui.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A provider written holder type first: createItemViewHolder makes the holder,
 * bindItemViewHolder fills it with an item.
 */
public abstract class PositionViewProvider<VH extends RecyclerView.ViewHolder, T> extends BaseProvider<T, VH> {

    @Override
    protected VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(VH holder, T item) {
        bindItemViewHolder(holder, item);
    }

    protected abstract VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindItemViewHolder(VH holder, T item);
}
