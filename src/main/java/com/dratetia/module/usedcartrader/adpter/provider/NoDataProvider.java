/*
 * Supplies a fixed row for EmptyModel items. The row is inflated from its layout, and nothing in
 * it changes per item.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.EmptyModel;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

public final class NoDataProvider extends ItemViewProvider {

    /**
     * Holds no child views, because binding never touches the row's contents.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast to EmptyModel still runs, so binding any other item type throws
        // ClassCastException even though bindView ignores the item.
        bindView((ViewHolder) holder, (EmptyModel) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder( LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate(parent, R.layout.cluct_row_car_no_data, false);
        return new ViewHolder(view);
    }

    /**
     * Does nothing, so every row looks exactly as inflated.
     */
    protected void bindView( ViewHolder holder,  EmptyModel c) {
    }
}
