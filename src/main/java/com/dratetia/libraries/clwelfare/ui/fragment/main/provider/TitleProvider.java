/*
 * Supplies a static title row for a multi-type list: the holder inflates the title layout and
 * binding does nothing, since TitleItem carries no data.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.R;

public class TitleProvider extends ItemViewProvider {

    /**
     * Has no fields; every instance produces the same title row.
     */
    public static class TitleItem {
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Because of the cast, only TitleItem instances can be bound here; any other type throws
        // ClassCastException.
        bindItem((TitleViewHolder) holder, (TitleItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected TitleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clwelfare_row_chepingou_title, parent, false));
    }

    protected void bindItem(TitleViewHolder holder, TitleItem item) {

    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
