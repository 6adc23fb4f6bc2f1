/*
 * Binds header items as HeadProvider does but also records in position the adapter position of the
 * header bound most recently, which is NO_POSITION (-1) if that holder was not laid out yet.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.list.model.HeadItem;
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider;

public class HeadPositionProvider extends HeadProvider {

    private int position;

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHeader((HeaderHolder) holder, (HeadItem) item);
    }

    @Override
    protected void bindHeader(HeaderHolder holder, HeadItem model) {
        super.bindHeader(holder, model);
        position = holder.getAdapterPosition();
    }
}
