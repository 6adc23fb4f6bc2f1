/*
 * Shows a static recommendation title row for a TitleItem in a multi-type list. The layout carries
 * all of the content, so the holder keeps no views and binding does nothing.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.model.TitleItem;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class TitleProvider extends ItemViewProvider<TitleItem, TitleProvider.TitleHolder> {

    @Override
    protected TitleHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(TitleHolder holder, TitleItem titleItem) {
        bindHolder(holder, titleItem);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {

        TitleHolder(View itemView) {
            super(itemView);
        }
    }

    protected TitleHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.clinfo_row_information_recommend_title, parent, false);
        return new TitleHolder(root);
    }

    /**
     * Empty: the row has no per-item content, and TitleHolder holds no views that could be set.
     */
    protected void bindHolder(final TitleHolder holder, TitleItem info) {
    }
}
