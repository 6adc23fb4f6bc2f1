/*
 * Shows a list row for one price range and reports taps to a callback supplied by the owner. Each
 * bind sets the row's text and attaches a listener. That listener hands the callback a new
 * NormalRange built from the bound item's key, text and range, rather than the bound item instance
 * itself.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PriceItemViewProvider extends ItemViewProvider {
    private final Function1<NormalRange, Unit> clickListener;

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public final TextView getTextView() {
            return textView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_text);
        }
    }


    public PriceItemViewProvider(Function1<? super NormalRange, Unit> clickListener) {
        // The unchecked cast is sound: a function that accepts NormalRange or any supertype can
        // always be invoked with a NormalRange.
        this.clickListener = (Function1<NormalRange, Unit>) clickListener;
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = ViewUtilsKt.inflate(parent, R.layout.cluct_row_condition_price, false);
        return new ViewHolder(itemView);
    }

    protected void bindItem(final ViewHolder holder, final NormalRange item) {
        TextView textView = holder.getTextView();
        textView.setText(item.getText());
        View itemView = holder.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickListener.invoke(new NormalRange(item.getKey(), item.getText(), item.getRange()));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Both casts assume this provider is registered only for NormalRange items with this
        // ViewHolder; anything else throws ClassCastException.
        bindItem((ViewHolder) holder, (NormalRange) o);
    }
}
