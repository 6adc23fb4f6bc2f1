/*
 * Shows a list of albums as one row of a multi-type list. Each holder builds a LinearLayout in
 * code and adds an Albums view at full width and wrapped height. Binding hands the row's data list
 * straight to that Albums view, which does the actual rendering.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.ui.viewmodule.Albums;

import java.util.List;

public class AlbumsProvider extends ItemViewProvider {

    public static class EmptyItem {
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((AlbumsProvider.AlbumsViewHolder) holder, (ListData) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected AlbumsProvider.AlbumsViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout containerLayout = new LinearLayout(parent.getContext());
        return new AlbumsProvider.AlbumsViewHolder(containerLayout);
    }

    protected void bindItem(AlbumsProvider.AlbumsViewHolder holder, ListData item) {
        // The data list is passed on as a raw List reference without filtering, so whatever
        // ListData holds reaches Albums.setData directly.
        List albums = item.data;
        holder.albums.setData(albums);
    }

    static class AlbumsViewHolder extends RecyclerView.ViewHolder {
        private Albums albums;

        AlbumsViewHolder(LinearLayout itemView) {
            super(itemView);
            albums = new Albums(itemView.getContext());
            itemView.addView(albums, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
