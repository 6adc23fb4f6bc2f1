/*
 * Builds the search row from the search layout and binds it to an EmptyStub item, whose contents
 * are not used here. Binding only attaches a SearchClickListener to the whole row.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.EmptyStub;

/**
 * Search entry row; a click opens the car filter screen.
 */
public final class SearchProvider extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item is cast to EmptyStub only to check its type; bindSearch ignores it.
        bindSearch((SearchViewHolder) holder, (EmptyStub) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createSearchViewHolder(inflater, parent);
    }

    protected SearchViewHolder createSearchViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_layout_search, parent, false);
       return new SearchViewHolder(itemView);
    }

    protected void bindSearch(SearchViewHolder holder, EmptyStub c) {
        // Setting the listener on each bind replaces any earlier one on the recycled row.
        holder.itemView.setOnClickListener(new SearchClickListener(holder));
    }
}
