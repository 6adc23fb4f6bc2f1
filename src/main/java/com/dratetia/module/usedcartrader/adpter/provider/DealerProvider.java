/*
 * Renders a DealerGroup as a titled row that holds a horizontal list. The group title goes into
 * the title view, and the group's data list feeds a DealerAdapter on the inner RecyclerView. It
 * inflates the same layout resource that ManufacturerProvider uses.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.DealerGroup;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.List;

public final class DealerProvider extends ItemViewProvider {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts throw ClassCastException if a holder or item of another type reaches this
        // provider.
        bindDealer((DealerViewHolder) holder, (DealerGroup) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createDealerViewHolder(inflater, parent);
    }

    protected DealerViewHolder createDealerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_manufacturer, parent, false);
        return new DealerViewHolder(itemView);
    }

    protected void bindDealer(DealerViewHolder holder, DealerGroup c) {
        holder.getTitleView().setText(c.getTitle());
        // A new horizontal, non-reversed LinearLayoutManager is created on every bind.
        holder.getManufacturerView().setLayoutManager(new LinearLayoutManager(ViewUtilsKt.getContext(holder), LinearLayoutManager.HORIZONTAL, false));
        List data = c.getData();
        if (data != null) {
            holder.getManufacturerView().setAdapter(new DealerAdapter(data, ViewUtilsKt.getContext(holder)));
        } else {
            // When data is null, clearing the adapter keeps a recycled holder from showing the
            // previous group's dealers.
            holder.getManufacturerView().setAdapter(null);
        }
    }
}
