/*
 * Renders ranking rows in a list. The constructor pairs each of four item classes (number,
 * popular, safe and rank-title items) with the provider that draws it. New batches are appended
 * after the current items.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.cllistfragment.ListAdapter;

public final class EvFilterListAdapter extends ListAdapter {
    public EvFilterListAdapter() {
        register(CarItemNumberViewProvider.NumberItem.class, new CarItemNumberViewProvider());
        register(CarItemPopularViewProvider.PopularItem.class, new CarItemPopularViewProvider());
        register(CarItemSafeViewProvider.SafeItem.class, new CarItemSafeViewProvider());
        register(RankTitleViewProvider.RankTitleItem.class, new RankTitleViewProvider());
    }

    @Override
    public void addItems(MultiTypeItems items) {
        // A null or empty batch is ignored and no redraw is requested; otherwise the items go
        // after the existing ones and the whole list is redrawn.
        if (!CollectionUtils.isEmpty(items) && !items.isEmpty()) {
            getItems().addAll(items);
            notifyDataSetChanged();
        }
    }
}
