/*
 * A MultiTypeAdapter backed by its own MultiTypeItems list. When loadMoreMode is 2, it reports one
 * extra row after the items; for that last position, getItem returns a new FootItem and
 * getItemViewType returns FootItem's registered type. All other positions are delegated to the
 * list and the superclass.
 */
package com.dratetia.libraries.clwelfare.widgets.recyclerview;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.support.common.util.CollectionUtils;

/**
 * RecyclerView的Adapter的封装
 */
public class NormalRecyclerAdapter extends MultiTypeAdapter {
    private MultiTypeItems items;
    private int loadMoreMode = 2;

    public NormalRecyclerAdapter(int loadMoreMode) {
        this.loadMoreMode = loadMoreMode;
        this.items = new MultiTypeItems();
    }

    @Override
    public Object getItem(int position) {
        // For example, with three items in mode 2 the count is 4 and position 3 is the footer.
        // With no items, position 0 is the footer.
        final boolean isFooter = (position == getItemCount() - 1 && loadMoreMode == 2);
        if (isFooter) {
            return new FootItem();
        }
        return items.get(position);
    }

    @Override
    public Class getItemClass(Object item) {
        return super.getItemClass(item);
    }

    @Override
    public int getItemViewType(int position) {
        final boolean isFooter = (position == getItemCount() - 1 && loadMoreMode == 2);// 尾部
        if (isFooter) {
            return indexOfType(FootItem.class);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (loadMoreMode == 2) {
            count++; // 尾
        }
        return count;
    }


    public void updateItems(MultiTypeItems items) {
        // Empty input is ignored, so the list keeps its previous rows instead of being cleared.
        if (CollectionUtils.isEmpty(items) || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
