/*
 * Flat list adapter in which adapter positions equal indexes into items, plus one footer row at
 * the end while hasMore is true. It works like ListAdapter without a header. Its mutators edit
 * items and send the matching RecyclerView notifications, except replaceItem and
 * insertItemsQuietly, which change the data without notifying.
 */
package com.dratetia.support.cllistfragment;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.support.common.util.CollectionUtils;

public class MultiSimpleAdapter extends MultiTypeAdapter {

    /**
     * Protected so subclasses can read and set it; the footer row appears whenever it is true,
     * even with no items.
     */
    protected boolean hasMore = true;

    private MultiTypeItems items = new MultiTypeItems();

    @Override
    public Object getItem(int position) {
        // With four items and hasMore set the count is 5, so position 4 is a new FootItem and
        // positions 0 to 3 map to items directly.
        if (position == getItemCount() - 1 && hasMore) {
            return new FootItem();
        }
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && hasMore) {
            return this.indexOfType(FootItem.class);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (hasMore) {
            count = count + 1;
        }
        return count;
    }

    @SuppressWarnings("unused")
    public boolean isEmpty() {
        // Counts only data rows; the footer does not make the list non-empty.
        return items.size() == 0;
    }

    @SuppressWarnings("unused")
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @SuppressWarnings("unused")
    public void updateItem(Object item) {
        if (CollectionUtils.isNotNull(item)) {
            if (items.contains(item)) {
                int position = items.indexOf(item);
                items.set(position, item);
                notifyItemChanged(position);
            }
        }
    }

    public void replaceItem(Object oldItem, Object newItem) {
        if (CollectionUtils.isNull(oldItem)
                || CollectionUtils.isNull(newItem)) {
            return;
        }

        // The replacement sends no notification, so the row keeps showing the old item until some
        // later notify.
        if (items.contains(oldItem)) {
            int position = items.indexOf(oldItem);
            items.set(position, newItem);
        }
    }

    public void addItem(Object item) {
        if (CollectionUtils.isNotNull(item)) {
            // The index is read before the add, so it is the new item's position, which comes
            // ahead of the footer.
            int position = items.size();
            items.add(item);
            notifyItemInserted(position);
        }
    }

    @SuppressWarnings("unused")
    public void insertItem(Object item, int position) {
        if (CollectionUtils.isNull(item)) {
            return;
        }
        // position may equal items.size() to append, and larger values are ignored; the range
        // change after the insert rebinds the rows that follow.
        if (items.size() >= position) {
            items.add(position, item);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, items.size());
        }
    }

    public void insertItems(MultiTypeItems items, int position) {
        if (CollectionUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        if (this.items.size() >= position) {
            this.items.addAll(position, items);
            notifyItemRangeInserted(position, items.size());
        }
    }

    @SuppressWarnings("unused")
    public void insertItemsQuietly(MultiTypeItems items, int position) {
        if (CollectionUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        if (this.items.size() >= position) {
            // No notification is sent; notifying the adapter of the change is left to the caller.
            this.items.addAll(position, items);
        }
    }

    public void setItems(MultiTypeItems items) {
        // A null or empty list is ignored, so existing rows are never cleared here.
        if (CollectionUtils.isNull(items) || items.isEmpty()) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void addItems(MultiTypeItems items) {
        if (CollectionUtils.isNotEmpty(items)) {
            int positionStart = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(positionStart, items.size());
        }
    }

    @SuppressWarnings("unused")
    public void removeItem(Object item) {
        // Only the first element equal to item is removed, and the rows after it are rebound.
        if (items.contains(item)) {
            int position = items.indexOf(item);
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @SuppressWarnings("unused")
    public void removeItemsFrom(int positionStart) {
        if (positionStart >= items.size()) {
            return;
        }

        // The size is captured first because each removal shrinks the list; removing at
        // positionStart repeatedly deletes the tail, so with six items and start 4 two items go
        // and the range (4, 2) is reported.
        int size = items.size();
        for (int i = positionStart; i < size; i++) {
            items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, size - positionStart);
    }

    public MultiTypeItems getItems() {
        return items;
    }
}
