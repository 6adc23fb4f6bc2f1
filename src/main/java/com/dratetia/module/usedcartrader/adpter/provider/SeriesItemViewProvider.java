/*
 * Shows JsonCarSeriesData items as rows of the cluct_row_condition_price layout, the one the
 * search rows also use, with each series' alias name in tv_text. A tap calls the callback passed
 * to the constructor with the bound series, which the listener reads through the static
 * getClickListener. Creating and binding rows goes through createViewHolder and bindItem.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.JsonCarSeriesData;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesItemViewProvider extends ItemViewProvider {
    private final Function1<JsonCarSeriesData, Unit> clickListener;

    public static final Function1 getClickListener(SeriesItemViewProvider provider) {
        return provider.clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The casts assume only JsonCarSeriesData items and holders made here reach this method;
        // anything else throws ClassCastException.
        bindItem((ViewHolder) holder, (JsonCarSeriesData) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    /**
     * The callback may accept any supertype of JsonCarSeriesData; it is narrowed by an unchecked
     * cast, which holds since it only ever receives series objects.
     */
    public SeriesItemViewProvider(Function1<? super JsonCarSeriesData, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1<JsonCarSeriesData, Unit>) clickListener;
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        View view = ViewUtilsKt.inflate(parent, R.layout.cluct_row_condition_price, false);

        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder holder, final JsonCarSeriesData c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");

        TextView textView = holder.getTextView();
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.text");
        // The row shows the alias name, and a null alias leaves the TextView empty.
        textView.setText(c.getAliasName());

        // The listener is replaced on every bind, so after recycling, a tap passes the series most
        // recently bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeriesItemViewProvider.getClickListener(SeriesItemViewProvider.this).invoke(c);
            }
        });
    }

    /**
     * Caches tv_text when the holder is created; a layout without that id makes bindItem's
     * non-null check throw.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");

            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }

        public final TextView getTextView() {
            return textView;
        }
    }
}
