/*
 * Holds the title, manage and manufacturer views of one subscription section, each looked up once
 * by id in the constructor. Each lookup is checked for null and then cast. A layout missing any of
 * these ids therefore fails with IllegalStateException when the holder is built, not when it is
 * bound, and a view of the wrong type fails with ClassCastException. The getters return the cached
 * views.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class ShowSubscribeViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView manageView;
    /**
     * A nested RecyclerView; this holder sets no adapter or layout manager on it, so the caller
     * must.
     */
    private final RecyclerView manufacturerView;

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final TextView getManageView() {
        return this.manageView;
    }
    public final RecyclerView getManufacturerView() {
        return this.manufacturerView;
    }

    public ShowSubscribeViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View title = itemView.findViewById(R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(title, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) title;

        View manage = itemView.findViewById(R.id.manage);
        Intrinsics.checkExpressionValueIsNotNull(manage, "itemView.findViewById(R.id.manage)");
        this.manageView = (TextView) manage;

        View manufacturer = itemView.findViewById(R.id.manufacturer);
        Intrinsics.checkExpressionValueIsNotNull(manufacturer, "itemView.findViewById(R.id.manufacturer)");
        this.manufacturerView = (RecyclerView) manufacturer;
    }


}
