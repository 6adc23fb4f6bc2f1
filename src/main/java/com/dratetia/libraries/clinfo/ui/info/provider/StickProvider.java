/*
 * Supplies a fixed row for StickModel items. Creating a holder inflates the stick layout into a
 * holder that keeps no view references. Binding applies nothing, so every such row looks the same
 * whatever model it receives.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.model.StickModel;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class StickProvider extends ItemViewProvider {

    static class StickHolder extends RecyclerView.ViewHolder {
        StickHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume the provider is registered only for StickModel items; any other type
        // fails here with a ClassCastException.
        bindItem((StickHolder) holder, (StickModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected StickHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_row_information_stick, parent, false);
        return new StickHolder(view);
    }

    /**
     * There is no per-item data to apply, so the row's look comes entirely from its layout.
     */
    protected void bindItem(StickHolder hold, StickModel model) {

    }
}
