/*
 * List adapter for the upcoming-car list. Date headers go to NewCarDateViewProvider and
 * CarIntoMarketModel rows go to NewCarItemViewProvider, matching the mixed items that
 * NewCarIntoMarketListFragment builds.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import cn.branonex.baojia.model.CarIntoMarketModel;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarDateViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarItemViewProvider;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.cllistfragment.ListAdapter;

public final class NewCarListAdapter extends ListAdapter {
    public NewCarListAdapter() {
        register(NewCarDateViewProvider.DateTitleItem.class, new NewCarDateViewProvider());
        register(CarIntoMarketModel.class, new NewCarItemViewProvider());
    }

    @Override
    public void addItems(MultiTypeItems items) {
        // A null or empty batch changes nothing; otherwise it is appended and the whole list is
        // redrawn.
        if (!CollectionUtils.isEmpty(items) && !items.isEmpty()) {
            getItems().addAll(items);
            notifyDataSetChanged();
        }
    }

}
