package com.dratetia.libraries.clui.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Draws the rows of one item class in a {@link MultiTypeAdapter}: the adapter asks it for a view
 * holder when a row of its type is created and hands it the item when the row is bound.
 */
public abstract class BaseProvider<T, VH extends RecyclerView.ViewHolder> {

    /** The adapter this provider was registered with; null until register is called. */
    MultiTypeAdapter adapter;

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /** The adapter position of the row the holder shows, or RecyclerView.NO_POSITION. */
    protected final int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }
}
