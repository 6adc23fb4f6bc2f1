/*
 * Supplies the list row shown when there is no data. It inflates cluct_row_car_foot_no_data once
 * per holder and binds nothing, because the row is a static placeholder. NoDataItem is an empty
 * marker type, and its only role is to be the item this provider is registered for.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

public final class FootNoDataProvider extends ItemViewProvider {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The casts assume this provider only receives its own holder and a NoDataItem, so any
        // other type throws ClassCastException.
        bindViewHolder((ViewHolder) holder, (NoDataItem) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate$default(parent, R.layout.cluct_row_car_foot_no_data, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(ViewHolder holder, NoDataItem c) {
        // 无数据占位，无需绑定
    }


    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class NoDataItem{

    }
}
