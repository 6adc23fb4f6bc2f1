/*
 * Holds a row's title TextView and the nested RecyclerView under id manufacturer, both looked up
 * once in the constructor. Each lookup is null-checked before its cast, and both fields are final,
 * so neither getter ever returns null on a built holder.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class BrandViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    private final RecyclerView manufacturerView;

    public BrandViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        // The title is looked up before the manufacturer list, and the first missing id stops
        // construction.
        View titleTextView = itemView.findViewById(R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(titleTextView, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) titleTextView;
        View manufacturerList = itemView.findViewById(R.id.manufacturer);
        Intrinsics.checkExpressionValueIsNotNull(manufacturerList, "itemView.findViewById(R.id.manufacturer)");
        this.manufacturerView = (RecyclerView) manufacturerList;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final RecyclerView getManufacturerView() {
        return this.manufacturerView;
    }
}
