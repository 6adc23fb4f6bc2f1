package cn.branonex.baojia.ui.fragment.vr.provider;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.VrBrandModel;
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.Items;

import java.util.Collection;
import java.util.List;

/**
 * Shows a BrandList as a horizontal strip of brand names. The inner adapter is created when a
 * holder's RecyclerView lacks it and reused on later binds of that holder.
 */
public final class SelectBrandViewProvider extends ItemViewProvider {

    private SimpleMultiAdapter adapter;

    /**
     * Holder for the brand list handed to this provider. Nothing shown here sets brands.
     */
    public static final class BrandList {

        private List<VrBrandModel> brands;

        public final List<VrBrandModel> getBrands() {
            return this.brands;
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView brandsView;

        public final RecyclerView getBrandsView() {
            return this.brandsView;
        }

        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            this.brandsView = (RecyclerView)view.findViewById(R.id.rec_brand);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindBrands((ViewHolder)holder, (BrandList)item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return inflateHolder(inflater, group);
    }

    protected ViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bj_widget_vr_select_h, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        return new ViewHolder(inflate);
    }

    /**
     * Builds the inner RecyclerView setup only on the first bind of a holder. Later binds replace the items
     * but keep the layout manager and adapter.
     */
    protected void bindBrands(ViewHolder viewHolder, BrandList brandList) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(brandList, "model");
        Items items = new Items();
        // The adapter lives on the provider, not the holder. A holder whose RecyclerView does not
        // show that adapter gets its own layout manager and adapter here.
        if (adapter == null || viewHolder.getBrandsView().getAdapter() != adapter) {
            RecyclerView brandsView = viewHolder.getBrandsView();
            Intrinsics.checkExpressionValueIsNotNull(brandsView, "infoHolder.branView");
            // The 0 is the horizontal orientation, in normal rather than reversed order.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(brandsView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerView brandsView2 = viewHolder.getBrandsView();
            Intrinsics.checkExpressionValueIsNotNull(brandsView2, "infoHolder.branView");
            brandsView2.setLayoutManager((RecyclerView.LayoutManager)linearLayoutManager);
            adapter = new SimpleMultiAdapter();
            SimpleMultiAdapter simpleMultiAdapter = adapter;
            if (simpleMultiAdapter != null) {
               simpleMultiAdapter.register(VrBrandModel.class, new SelectBrandItemViewProvider());
            }
            RecyclerView brandsView3 = viewHolder.getBrandsView();
            Intrinsics.checkExpressionValueIsNotNull(brandsView3, "infoHolder.branView");
            brandsView3.setAdapter((RecyclerView.Adapter)adapter);
        }
        // A fresh Items list on every bind, so earlier brands never pile up.
        items.addAll((Collection<?>)brandList.getBrands());
        SimpleMultiAdapter simpleMultiAdapter = adapter;
        if (simpleMultiAdapter != null) {
            simpleMultiAdapter.setItems(items);
        }
    }
}
