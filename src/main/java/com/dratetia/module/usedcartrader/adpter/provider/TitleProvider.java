/*
 * Provides a fixed title row for TitleItem entries. onCreateViewHolder inflates the title layout
 * into an anonymous RecyclerView.ViewHolder subclass that has no fields of its own.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.TitleItem;

public final class TitleProvider extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast still throws ClassCastException for an item that is not a TitleItem, even
        // though bindTitle ignores the item.
        bindTitle(holder, (TitleItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cluct_row_merchant_car_source_title, parent, false)) {
        };
    }

    // Static title row, nothing to bind
    protected void bindTitle(RecyclerView.ViewHolder holder, TitleItem c) {
    }
}
