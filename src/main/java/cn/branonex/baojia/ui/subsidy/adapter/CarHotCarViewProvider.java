/*
 * Binds a row that holds a horizontal list of hot cars. Each holder owns a nested RecyclerView
 * with its own MainCarInfoAdapter, built once when the holder is created. Binding only hands the
 * group's car list to that inner adapter, so scrolling the outer list reuses the nested list and
 * its adapter instead of rebuilding them.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.HotCarGroup;
import cn.branonex.baojia.model.citycar.MainHotCarModel;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import java.util.List;

public final class CarHotCarViewProvider extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The cast requires the adapter to register this provider for HotCarGroup items.
        bindItem((ViewHolder) holder, (HotCarGroup) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createItemView(inflater, group);
    }

    protected ViewHolder createItemView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_car_hot, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindItem(CarHotCarViewProvider.ViewHolder holder, HotCarGroup c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");
        List<MainHotCarModel> hotCar = c.getHotCar();
        // When the group has no list, setItems is skipped and the inner adapter keeps the items it
        // already held.
        if (hotCar != null) {
            holder.getAdapter().setItems(hotCar);
        }
    }


    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        private final MainCarInfoAdapter adapter;

        public final MainCarInfoAdapter getAdapter() {
            return this.adapter;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // The row layout must contain a view with this id; the check throws if it is missing.
            View view = itemView.findViewById(R.id.recyclerContent);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.recyclerContent)");
            this.recyclerView = (RecyclerView)view;
            this.adapter = new MainCarInfoAdapter();
            // horizontal list
            this.recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false)));
            // Stops this inner list from dispatching nested scroll events to its scrolling
            // parents.
            this.recyclerView.setNestedScrollingEnabled(false);
            this.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        }
    }
}
