/*
 * Multi-type adapter that keeps its rows in its own MultiTypeItems and serves getItem and
 * getItemCount from that list.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;

public class SimpleMultiAdapter extends MultiTypeAdapter {

    private MultiTypeItems items;

    public SimpleMultiAdapter() {
        items = new MultiTypeItems();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list, so outside edits show only after a notify call.
     */
    public MultiTypeItems getItems() {
        return items;
    }

    public void setItems(MultiTypeItems newItems) {
        // An empty list is ignored and the old rows stay; otherwise the list is replaced in place
        // and the whole view refreshed.
        if (CollectionUtils.isEmpty(newItems)) {
            return;
        }
        if (newItems != items) {
            items.clear();
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }
}
