/*
 * Supplies a fixed divider row for a multi-type list: the holder inflates the divider layout and
 * binding ignores the item, so any object routed to this provider renders the same spacer.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.R;

public class DividerProvider extends ItemViewProvider {

    /**
     * Carries no data; every instance yields the same row.
     */
    public static class DividerItem {
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((DividerProvider.DividerViewHolder) holder, item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected DividerProvider.DividerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clwelfare_divider_8dp, parent, false);
        return new DividerProvider.DividerViewHolder(view);
    }

    /**
     * Left empty because nothing in the inflated layout depends on the item.
     */
    protected void bindItem(DividerProvider.DividerViewHolder holder, Object item) {

    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
