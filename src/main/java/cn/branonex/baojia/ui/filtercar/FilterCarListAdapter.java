/*
 * Adapter for the filtered car list that draws each CarIntoMarketModel with
 * CarFilterItemViewProvider and appends further items to what it already holds instead of
 * replacing them.
 */
package cn.branonex.baojia.ui.filtercar;

import kotlin.jvm.internal.Intrinsics;

import cn.branonex.baojia.model.CarIntoMarketModel;
import cn.branonex.baojia.ui.filtercar.provider.CarFilterItemViewProvider;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.cllistfragment.ListAdapter;

import java.util.Collection;

public final class FilterCarListAdapter extends ListAdapter {
    public FilterCarListAdapter() {
        this.register(CarIntoMarketModel.class, (ItemViewProvider) (new CarFilterItemViewProvider()));
    }

    @Override
    public void addItems(MultiTypeItems items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // Empty input leaves the list unchanged and skips the redraw; a null argument is rejected
        // by the parameter check above.
        if (!CollectionUtils.isEmpty(items)) {
            if (!items.isEmpty()) {
                this.getItems().addAll((Collection) items);
                this.notifyDataSetChanged();
            }
        }

    }
}
