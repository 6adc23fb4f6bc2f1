/*
 * Supplies a placeholder row for main-feed items. It inflates one fixed layout and binds no data
 * to it.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.main.MainItemModel;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class NoTypeProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast assumes MainItemModel items; bindItem ignores the item anyway.
        bindItem((NoTypeViewHolder) holder, (MainItemModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected NoTypeViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // The passed inflater is not used; a new one is taken from the parent's context, and
        // attachToRoot is false so RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clcom_main_item_no_type, parent, false);
        return new NoTypeViewHolder(view);
    }

    /**
     * Intentionally empty: the row shows the layout as inflated. Subclasses may override this to
     * bind data.
     */
    protected void bindItem(NoTypeViewHolder baseHolder, MainItemModel item) {
    }

    static class NoTypeViewHolder extends RecyclerView.ViewHolder {

        NoTypeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
