/*
 * Keeps a private MultiTypeItems list as the data of a MultiTypeAdapter, answers count and item
 * lookups from it, and replaces its whole content through setItems.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;

public class SimpleMultiAdapter extends MultiTypeAdapter {

    private MultiTypeItems items = new MultiTypeItems();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void setItems(MultiTypeItems list) {
        // Null or empty input is ignored, so the current items stay and this method cannot clear
        // the list.
        if (CollectionUtils.isEmpty(list) || list.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
