/*
 * Supplies a fixed spacer row for SpaceModel items. Creating a holder inflates the space layout
 * into a holder that keeps no view references. Binding applies nothing, so every spacer looks the
 * same whatever model it receives.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.model.SpaceModel;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class SpaceItemProvider extends ItemViewProvider {
    static class SpaceHolder extends RecyclerView.ViewHolder {
        SpaceHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume the provider is registered only for SpaceModel items; any other type
        // fails here with a ClassCastException.
        bindItem((SpaceHolder) holder, (SpaceModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected SpaceHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_row_infomation_view_space, parent, false);
        return new SpaceHolder(view);
    }

    /**
     * A spacer has no per-item data, so the row's look comes entirely from its layout.
     */
    protected void bindItem(SpaceHolder hold, SpaceModel spaceModel) {

    }
}
