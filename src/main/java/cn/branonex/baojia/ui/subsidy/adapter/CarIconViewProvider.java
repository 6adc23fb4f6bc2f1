/*
 * Binds a row that shows icons in a three-column grid. The row's root view is itself the
 * RecyclerView, and each holder sets up its grid layout, spacing decoration and CarIconAdapter
 * once. Binding replaces the adapter's data with the group's icon list.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.IconGroup;
import cn.branonex.baojia.model.citycar.IconItem;
import cn.branonex.baojia.ui.widget.SpacesItemDecoration;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public final class CarIconViewProvider extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The adapter must register this provider for IconGroup items; other types fail the cast.
        bindItem((ViewHolder) holder, (IconGroup) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createItemView(inflater, group);
    }

    protected ViewHolder createItemView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_car_icon, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindItem(CarIconViewProvider.ViewHolder holder, IconGroup c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");
        List<IconItem> typeIcon = c.getTypeIcon();
        // A null icon list is shown as an empty grid, so a recycled holder drops its earlier
        // icons.
        if (typeIcon == null) {
            typeIcon = new ArrayList<IconItem>();
        }
        holder.getAdapter().setData(typeIcon);

    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        private final CarIconAdapter adapter;

        public final CarIconAdapter getAdapter() {
            return this.adapter;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // The inflated layout's root must be a RecyclerView, because itemView is cast directly
            // without a lookup.
            this.recyclerView = (RecyclerView)itemView;
            // There is one adapter per holder, so recycled rows reuse it and only receive new
            // data.
            this.adapter = new CarIconAdapter();

            // Three cells per row: with seven icons, for example, the grid shows rows of three,
            // three and one.
            this.recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new GridLayoutManager(itemView.getContext(), 3)));
            // The decoration is added once per holder here; adding it on each bind would stack
            // more spacing every time the holder is reused.
            this.recyclerView.addItemDecoration((RecyclerView.ItemDecoration)(new SpacesItemDecoration(DensityUtils.dp(15.0F), 15)));
            this.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        }
    }
}
