package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a title and a nested RecyclerView for manufacturers; both ids must exist in the inflated
 * layout or the constructor throws.
 */
public final class BrandViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    private final RecyclerView manufacturerView;

    public BrandViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.manufacturer);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.manufacturer)");
        this.manufacturerView = (RecyclerView) findViewById2;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final RecyclerView getManufacturerView() {
        return this.manufacturerView;
    }
}
