/*
 * Shows an empty-state row for CollectionNoDataData with an optional hint line. bindView sets the
 * hint on the description view and shows it, or hides that view when no hint is given; the rest of
 * the row comes from the inflated layout alone.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.CollectionNoDataData;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.module.usedcartrader.utils.ImageLoader;

public final class NoCollectionProvider extends ItemViewProvider {

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView descView;

        public final TextView getDescView() {
            return descView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.descView = (TextView) itemView.findViewById(R.id.desc);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast throws ClassCastException if this provider is ever bound to an item that is not
        // CollectionNoDataData.
        bindView((ViewHolder) holder, (CollectionNoDataData) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder( LayoutInflater inflater,  ViewGroup parent) {
        View view = ViewUtilsKt.inflate(parent, R.layout.cluct_collection_no_data, false);
        return new ViewHolder(view);
    }

    protected void bindView( ViewHolder holder,  CollectionNoDataData data) {
         String hintText = data.getHintText();
        // Only null hides the view; an empty or whitespace hint is still set and shown. Both
        // branches set visibility on every bind, so a recycled holder never keeps the previous
        // state.
        if (hintText != null) {
            holder.getDescView().setText(hintText);
            ImageLoader.show(holder.getDescView());
        } else {
            ImageLoader.hide(holder.getDescView());

        }

    }
}
