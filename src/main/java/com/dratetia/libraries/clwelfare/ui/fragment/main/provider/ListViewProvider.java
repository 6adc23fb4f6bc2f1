/*
 * Binds a ListData row to a ModuleButtonView and hides that view when the row's data list is null
 * or empty. createHolder wraps a new LinearLayout in a holder, and the holder's constructor adds
 * one full-width ModuleButtonView. bindData chooses the visibility from the list before passing
 * the list on. The overridden hooks only cast and delegate to these protected methods.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.ui.viewmodule.ModuleButtonView;

import java.util.List;

public class ListViewProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        // A holder or item of another type throws ClassCastException here.
        ListViewHolder holder = (ListViewHolder) viewHolder;
        ListData listData = (ListData) object;

        bindData(holder, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    protected ListViewHolder createHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout cardView = new LinearLayout(viewGroup.getContext());
        return new ListViewHolder(cardView);
    }

    protected void bindData(ListViewHolder holder, ListData listData) {
        List buttons = listData.data;
        // Example: a list of 3 items makes the view VISIBLE and binds it. A null or size-0 list
        // sets it GONE and skips setData, so the hidden view keeps whatever data an earlier
        // binding gave it.
        if (buttons != null && buttons.size() != 0) {
            // Visibility is reset on every non-empty bind because a recycled holder may still be
            // GONE from an earlier empty row.
            holder.listView.setVisibility(View.VISIBLE);
            holder.listView.setData(buttons);
        } else {
            holder.listView.setVisibility(View.GONE);
        }
    }

    public static class Placeholder {

    }

    static class ListViewHolder extends RecyclerView.ViewHolder {

        private ModuleButtonView listView;

        ListViewHolder(LinearLayout itemView) {
            super(itemView);
            listView = new ModuleButtonView(itemView.getContext());
            itemView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
