/*
 * Maps adapter positions onto three parts: an optional header at position 0, the rows in items,
 * and a footer row at the last position while hasMore is true. getItemCount, getItem and
 * getItemViewType all use that same layout, so changing header or hasMore moves every later
 * position. The mutating methods edit items and send the matching RecyclerView notifications, and
 * their position arguments are indexes into items.
 */
package com.dratetia.support.cllistfragment;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.model.HeaderItem;
import com.dratetia.support.common.util.CollectionUtils;

public class ListAdapter extends MultiTypeAdapter {

    private boolean hasMore = true;
    private HeaderItem header;

    private MultiTypeItems items = new MultiTypeItems();

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0 && header != null) {
            return header;
        }
        // the last position shows the load-more footer
        if (position == getItemCount() - 1 && hasMore) {
            // A new FootItem object is created on every call.
            return new FootItem();
        }
        // Example with a header, three rows and hasMore set: the count is 5, position 0 returns
        // the header, position 4 returns the footer, and positions 1 to 3 map to items 0 to 2.
        int index = header != null ? position - 1 : position;
        return items.get(index);
    }


    public MultiTypeItems getItems() {
        return items;
    }

    @Override
    public Class getItemClass(Object item) {
        return super.getItemClass(item);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer view type is the index under which FootItem.class was registered, so FootItem
        // must be registered before the list binds; ListFragment does this during its setup.
        if (position == getItemCount() - 1 && hasMore) {
            return this.indexOfType(FootItem.class);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The header and the footer each add one row on top of the item rows.
        int count = items.size();
        if (hasMore) {
            count = count + 1;
        }
        if (header != null) {
            count = count + 1;
        }
        return count;
    }

    public void setItems(MultiTypeItems items) {
        // A null or empty list is ignored, so this method cannot clear the rows.
        if (CollectionUtils.isNull(items) || items.isEmpty()) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(MultiTypeItems items) {
        if (CollectionUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        // The start is the row count before adding, header included and footer excluded; with three
        // rows, no header and hasMore set it is 3.
        int positionStart = hasMore ? getItemCount() - 1 : getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public void insertItem(Object item, int position) {
        if (CollectionUtils.isNull(item)) {
            return;
        }
        // position may equal items.size() to append; larger positions are ignored without notice.
        if (items.size() >= position) {
            items.add(position, item);
            notifyItemInserted(position);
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

    public void removeItemAt(int position) {
        // Positions past the end are ignored, and the range change after the removal rebinds every
        // row that moved up.
        if (items.size() > position) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public void removeItem(Object item) {
        // Lookup uses equals, and only the first matching element is removed.
        if (items.contains(item)) {
            removeItemAt(items.indexOf(item));
        }
    }

    public void updateItem(Object item) {
        if (CollectionUtils.isNull(item)) {
            return;
        }
        // The first element equal to item is replaced by the passed instance, so an updated copy
        // takes the place of the stale one.
        if (items.contains(item)) {
            int position = items.indexOf(item);
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void removeItemRange(int positionStart, int itemCount) {
        if (positionStart >= items.size()) {
            return;
        }

        int positionEnd = positionStart + itemCount;
        int end = Math.min(positionEnd, items.size());
        // Removing at positionStart each time works because later rows shift down; end is clamped
        // to the list size, so start 3 and count 4 on five rows removes only two.
        for (int i = positionStart; i < end; i++) {
            items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, end - positionStart);
        notifyItemRangeChanged(positionStart, items.size() - positionStart);
    }

}
