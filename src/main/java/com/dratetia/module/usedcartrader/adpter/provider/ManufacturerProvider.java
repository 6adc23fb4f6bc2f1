/*
 * Renders a ManufacturerGroup as a titled horizontal strip. onCreateViewHolder inflates the
 * manufacturer layout into a ManufacturerViewHolder, and onBindViewHolder casts and delegates to
 * bindManufacturer, which sets the title and puts the group's list into a ManufacturerAdapter on
 * the inner RecyclerView.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.ManufacturerGroup;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.List;

public final class ManufacturerProvider extends ItemViewProvider {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts throw ClassCastException if a holder or item of another type reaches this
        // provider.
        bindManufacturer((ManufacturerViewHolder) holder, (ManufacturerGroup) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createManufacturerViewHolder(inflater, parent);
    }

    protected ManufacturerViewHolder createManufacturerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_manufacturer, parent, false);
        return new ManufacturerViewHolder(itemView);
    }

    /**
     * The title and layout manager are always applied. A null list clears the adapter instead
     * of creating one.
     */
    protected void bindManufacturer(ManufacturerViewHolder holder, ManufacturerGroup c) {
        holder.getTitle().setText(c.getTitle());
        holder.getManufacturer().setLayoutManager(new LinearLayoutManager(ViewUtilsKt.getContext(holder), LinearLayoutManager.HORIZONTAL, false));
        List list = c.getList();
        if (list != null) {
            // The adapter receives the list and the holder's context. A new adapter is built on
            // every bind instead of updating the existing one, so nothing carries over from the
            // previous group.
            holder.getManufacturer().setAdapter(new ManufacturerAdapter(list, ViewUtilsKt.getContext(holder)));
        } else {
            holder.getManufacturer().setAdapter(null);
        }
    }
}
