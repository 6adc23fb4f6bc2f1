/*
 * Binds a ListData row to a text carousel in a RecyclerView list. createHolder builds a bare
 * LinearLayout, and the holder's constructor adds one full-width TextCarouselView to it. bindData
 * hands the item's data list to that carousel. The two overridden hooks only cast and forward to
 * these protected methods, so a subclass can replace either step.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.ui.viewmodule.TextCarouselView;

import java.util.List;

public class DataListViewProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        // Both casts throw ClassCastException if the holder came from another provider or the item
        // is not a ListData.
        DataListViewHolder holder = (DataListViewHolder) viewHolder;
        ListData listData = (ListData) object;

        bindData(holder, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    protected DataListViewHolder createHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout cardView = new LinearLayout(viewGroup.getContext());
        return new DataListViewHolder(cardView);
    }

    protected void bindData(DataListViewHolder holder, ListData listData) {
        // The list reaches setData as is, even when it is null or empty, and the carousel's
        // visibility is never changed here.
        List buttons = listData.data;
        holder.listView.setData(buttons);
    }

    public static class PlaceholderItem {

    }

    static class DataListViewHolder extends RecyclerView.ViewHolder {

        private TextCarouselView listView;

        DataListViewHolder(LinearLayout itemView) {
            super(itemView);
            listView = new TextCarouselView(itemView.getContext());
            // MATCH_PARENT width makes the carousel span the row, and WRAP_CONTENT height lets its
            // content set the row height.
            itemView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
