/*
 * Renders a DealerGroup as a titled row holding a nested RecyclerView grid of CardItem cards.
 * onBindViewHolder routes to bindBrand, which sets the title and builds a 20-span
 * GridLayoutManager, a SimpleMultiAdapter with ActivityProvider registered for CardItem, and the
 * items. One shouldBind flag on the provider gates this work, so after the first bind later binds
 * change nothing until resetBinding() is called.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.model.DealerGroup;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.Collection;
import java.util.List;

public final class BrandProvider extends ItemViewProvider<DealerGroup, BrandViewHolder> {
    /**
     * Held by the provider, not by each holder, so one bind clears it for every row this provider
     * serves; it starts true so the first bind builds the grid.
     */
    private boolean shouldBind = true;

    @Override
    public void onBindViewHolder(BrandViewHolder brandViewHolder, @NonNull DealerGroup dealerGroup) {
        bindBrand(brandViewHolder, dealerGroup);
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createBrandHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected BrandViewHolder createBrandHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cluct_manufacturer, parent, false);
        return new BrandViewHolder(view);
    }

    protected void bindBrand(@NonNull BrandViewHolder holder, @NonNull DealerGroup c) {
        // The grid is only built once until resetBinding() is called
        if (shouldBind) {
            holder.getTitleView().setText(c.getTitle());
            final SimpleMultiAdapter adapter = new SimpleMultiAdapter();
            // With 20 spans per row, a span size of 10 puts two cards side by side, while any
            // other item type fills the whole row.
            final GridLayoutManager lm = new GridLayoutManager(ViewUtilsKt.getContext(holder), 20);
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Card items take half of the row, everything else the full row
                    Class<?> c = adapter.onFlattenClass(adapter.getItem(position));
                    if (c == CardItem.class) {
                        return 10;
                    }

                    return 20;
                }
            });

            holder.getManufacturerView().setLayoutManager((RecyclerView.LayoutManager) lm);
            holder.getManufacturerView().setPadding(0, 0, 0, 0);

            // Registered before setItems, so each CardItem can be matched to ActivityProvider once
            // the list arrives.
            adapter.register(CardItem.class, (ItemViewProvider) (new ActivityProvider()));

            holder.getManufacturerView().setAdapter((RecyclerView.Adapter) adapter);
            List<CardItem> data = c.getData();
            // A null data list leaves the adapter empty, yet the flag below is still cleared.
            if (data != null) {
                MultiTypeItems items = new MultiTypeItems();
                items.addAll((Collection) data);
                adapter.setItems(items);
            }
            shouldBind = false;
        }

    }

    public final void resetBinding(){
        shouldBind = true;
    }
}
