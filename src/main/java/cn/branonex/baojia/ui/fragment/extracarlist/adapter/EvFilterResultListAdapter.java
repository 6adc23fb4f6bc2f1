/*
 * Renders filter results in a list by pairing FilterItem entries with EvFilterItemViewProvider.
 * Each non-null, non-empty batch is appended after the current items and the whole list is
 * redrawn, while an empty batch changes nothing.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.cllistfragment.ListAdapter;

public final class EvFilterResultListAdapter extends ListAdapter {
    public EvFilterResultListAdapter() {
        register(EvFilterItemViewProvider.FilterItem.class, new EvFilterItemViewProvider());
    }

    @Override
    public void addItems(MultiTypeItems items) {
        if (!CollectionUtils.isEmpty(items) && !items.isEmpty()) {
            getItems().addAll(items);
            notifyDataSetChanged();
        }
    }
}
