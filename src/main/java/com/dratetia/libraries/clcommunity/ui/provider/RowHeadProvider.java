/*
 * Supplies the header row for a multitype list. It inflates the row-head layout into a holder with
 * no view fields, and binding changes nothing, so the row shows the layout exactly as inflated for
 * any RowHeadItem.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.RowHeadItem;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * RowHead
 */
public class RowHeadProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume registration for RowHeadItem and holders made by inflateItem.
        bindRowHead((RowHeadHolder) holder, (RowHeadItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateItem(inflater, parent);
    }

    protected RowHeadHolder inflateItem(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.clcom_row_head, parent, false);
        return new RowHeadHolder(itemView);
    }

    protected void bindRowHead(RowHeadHolder holder, RowHeadItem item) {

    }

    static class RowHeadHolder extends RecyclerView.ViewHolder {
        RowHeadHolder(View itemView) {
            super(itemView);

        }
    }
}
