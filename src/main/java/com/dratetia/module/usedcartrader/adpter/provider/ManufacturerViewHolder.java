package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

/**
 * Section row: a title above a nested RecyclerView of manufacturer cars. Both ids must be in the
 * inflated layout.
 */
public final class ManufacturerViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final RecyclerView manufacturer;

    public ManufacturerViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.title);
        this.title = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.manufacturer);
        this.manufacturer = (RecyclerView) findViewById2;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public final RecyclerView getManufacturer() {
        return this.manufacturer;
    }
}
