/*
 * Shows UsedCarSearchModel items as rows of the cluct_row_condition_price layout, with each
 * model's name in the tv_text view. The callback passed to the constructor is kept in
 * clickListener and called with the bound model when a row is tapped. The row's listener reads
 * that callback through the static getClickListener. Creating and binding rows is passed on to
 * createViewHolder and bindItem.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.UsedCarSearchModel;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Row provider for UsedCarSearchModel entries; shows the item name and passes the tapped item to the
 * callback.
 */
public final class SearchItemViewProvider extends ItemViewProvider {
    /**
     * Called once per tap with the tapped model; its Unit result is ignored.
     */
    private final Function1<UsedCarSearchModel, Unit> clickListener;

    /**
     * Static accessor that lets the anonymous click listener reach the private field through the
     * provider instance.
     */
    public static final Function1 getClickListener(SearchItemViewProvider provider) {
        return provider.clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Casts assume only UsedCarSearchModel items and holders made here reach this method.
        bindItem((ViewHolder) holder, (UsedCarSearchModel) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    /**
     * The wildcard lets a callback that accepts any supertype of UsedCarSearchModel be passed in.
     * The unchecked cast narrows it for storage, which holds because only UsedCarSearchModel
     * arguments are ever passed to it.
     */
    public SearchItemViewProvider(Function1<? super UsedCarSearchModel, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1<UsedCarSearchModel, Unit>) clickListener;
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        // The same row layout is used by SeriesItemViewProvider, so changing its ids affects both
        // providers.
        View view = ViewUtilsKt.inflate(parent, R.layout.cluct_row_condition_price, false);

        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder holder, final UsedCarSearchModel c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");

        TextView textView = holder.getTextView();
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.text");
        textView.setText(c.getName());

        // Each bind replaces the previous listener, so a recycled row reports the model it was
        // last bound to, not one from an earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The bound UsedCarSearchModel instance itself is passed, not a copy.
                SearchItemViewProvider.getClickListener(SearchItemViewProvider.this).invoke(c);
            }
        });
    }

    /**
     * Looks up tv_text once per holder. If the layout lacks that id, the field is null and the
     * non-null check in bindItem throws IllegalStateException at bind time.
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
