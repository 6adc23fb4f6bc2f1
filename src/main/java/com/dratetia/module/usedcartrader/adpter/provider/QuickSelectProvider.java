/*
 * Binds quick-select filter items into RecyclerView rows that show the item text. createViewHolder
 * inflates the row and caches its text view. bindItem fills in the text and attaches a
 * QuickSelectClickListener that carries the item and holder and opens the item's link on tap.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.QuickSelectItem;

public final class QuickSelectProvider extends ItemViewProvider {

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so repeated binds on a recycled row skip findViewById.
         */
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.quick_price);
            textView = (TextView) view;
        }

        public final TextView getTextView() {
            return textView;
        }

    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_quick_select_provider, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindItem(final ViewHolder holder,
                            final QuickSelectItem item) {
        holder.getTextView().setText(item.getText());
        // A new listener on each bind keeps a recycled row pointing at the item it now shows
        // rather than an earlier one.
        holder.itemView.setOnClickListener(new QuickSelectClickListener(item, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 Object o) {
        bindItem((ViewHolder) holder, (QuickSelectItem) o);
    }
}
