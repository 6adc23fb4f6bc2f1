/*
 * Binds a ListData item to a ModuleGridView that fills the width of a LinearLayout row.
 * createHolder builds the row and its holder, and the holder's constructor adds the grid view.
 * bindData passes the whole ListData object to that grid, not only its data list. The overridden
 * hooks only cast and delegate, so a subclass can replace either protected step.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.ui.viewmodule.ModuleGridView;

public class SingleDataViewProvider extends ItemViewProvider {


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        // Either cast throws ClassCastException for a holder or item of another type.
        SingleDataViewHolder holder = (SingleDataViewHolder) viewHolder;
        ListData listData = (ListData) object;

        bindData(holder, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    protected SingleDataViewHolder createHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout cardView = new LinearLayout(viewGroup.getContext());
        return new SingleDataViewHolder(cardView);
    }

    protected void bindData(SingleDataViewHolder holder, ListData listData) {
        // The grid gets the entire ListData rather than its data list, and no null or empty check
        // or visibility change happens here.
        holder.contentView.setData(listData);
    }

    public static class PlaceholderData {

    }

    static class SingleDataViewHolder extends RecyclerView.ViewHolder {

        private ModuleGridView contentView;

        SingleDataViewHolder(LinearLayout itemView) {
            super(itemView);

            // This context comes from the parent passed to createHolder, so the grid shares that
            // parent's theme and resources.
            Context context = itemView.getContext();
            contentView = new ModuleGridView(context);
            itemView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
