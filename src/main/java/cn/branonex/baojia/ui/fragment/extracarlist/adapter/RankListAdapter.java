/*
 * Renders a rank list that mixes four row kinds. Each item class is registered with the view
 * provider that draws it, and addItems appends a batch to the current items and redraws the whole
 * list.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import kotlin.jvm.internal.Intrinsics;

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.cllistfragment.ListAdapter;

public final class RankListAdapter extends ListAdapter {
    /**
     * Each item class is paired with its provider here, so any item added later must be one of
     * these four classes for the adapter to render it.
     */
    public RankListAdapter() {
        this.register(CarItemNumberViewProvider.NumberItem.class, new CarItemNumberViewProvider());
        this.register(CarItemPopularViewProvider.PopularItem.class, new CarItemPopularViewProvider());
        this.register(CarItemSafeViewProvider.SafeItem.class, new CarItemSafeViewProvider());
        this.register(RankTitleViewProvider.RankTitleItem.class, new RankTitleViewProvider());
    }

    @Override
    public void addItems(MultiTypeItems items) {
        Intrinsics.checkNotNullParameter(items, "items");
        // An empty batch returns early, so the list is not redrawn for nothing.
        if (!CollectionUtils.isEmpty(items)) {
            if (!items.isEmpty()) {
                this.getItems().addAll(items);
                this.notifyDataSetChanged();
            }
        }
    }
}
