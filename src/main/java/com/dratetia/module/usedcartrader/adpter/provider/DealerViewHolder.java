/*
 * Holds the title text and a nested RecyclerView for a dealer section, both found by id when the
 * holder is created, so binding code can set the title and give the nested list its content
 * directly.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public final class DealerViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final RecyclerView manufacturerView;

    public DealerViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.title);
        this.manufacturerView = itemView.findViewById(R.id.manufacturer);
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final RecyclerView getManufacturerView() {
        return this.manufacturerView;
    }
}
