package com.dratetia.libraries.clwelfare.utils.multiplyFragment;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * The row kinds of a list by view type; the first delegate (in view type order) that takes an item
 * gives its view type.
 */
public class DelegateRegistry<T> {

    private final SparseArray<ListDelegate<T>> delegates = new SparseArray<>();

    public DelegateRegistry<T> register(int viewType, ListDelegate<T> delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    /** Registers under the next free view type (one above the highest so far). */
    public DelegateRegistry<T> register(ListDelegate<T> delegate) {
        int viewType = delegates.size() == 0 ? 1 : delegates.keyAt(delegates.size() - 1) + 1;
        return register(viewType, delegate);
    }

    /** -1 when no delegate takes the item. */
    public int getItemViewType(T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(items, position)) {
                return delegates.keyAt(i);
            }
        }
        return -1;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalArgumentException("no delegate for view type " + viewType);
        }
        return delegate.onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        ListDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate != null) {
            delegate.onBindViewHolder(items, position, holder);
        }
    }
}
