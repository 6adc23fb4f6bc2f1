package com.dratetia.libraries.clui.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * The provider most rows use. A subclass either overrides onCreateViewHolder and onBindViewHolder,
 * or only createHolder and bindHolder, which the former call by default.
 */
public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> extends BaseProvider<T, VH> {

    @Override
    protected VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(VH holder, T item) {
        bindHolder(holder, item);
    }

    protected VH createHolder(LayoutInflater inflater, ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName()
                + " overrides neither onCreateViewHolder nor createHolder");
    }

    protected void bindHolder(VH holder, T item) {
        throw new UnsupportedOperationException(getClass().getName()
                + " overrides neither onBindViewHolder nor bindHolder");
    }
}
