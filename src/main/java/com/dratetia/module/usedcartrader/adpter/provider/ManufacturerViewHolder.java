/*
 * Holds a section row made of a title and a nested RecyclerView, looking both up by id once at
 * construction and exposing them through getters. Filling the title and giving the nested list its
 * adapter are left to the caller.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public final class ManufacturerViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final RecyclerView manufacturer;

    public ManufacturerViewHolder(View itemView) {
        super(itemView);
        View titleTextView = itemView.findViewById(R.id.title);
        this.title = (TextView) titleTextView;
        View manufacturerList = itemView.findViewById(R.id.manufacturer);
        this.manufacturer = (RecyclerView) manufacturerList;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public final RecyclerView getManufacturer() {
        return this.manufacturer;
    }
}
