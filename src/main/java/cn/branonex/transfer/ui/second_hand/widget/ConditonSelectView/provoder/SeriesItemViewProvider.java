/*
 * Creates and binds list rows for JsonCarSeriesData, reusing the price row layout. Each row shows
 * the item's alias name, and a tap passes the bound item to the click callback given at
 * construction.
 */
package cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView.provoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarSeriesData;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

public final class SeriesItemViewProvider extends com.dratetia.libraries.clui.multitype.ItemViewProvider<JsonCarSeriesData, SeriesItemViewProvider.ViewHolder> {
    
    private final Function1<JsonCarSeriesData, Unit> clickListener;

    @Override
    protected SeriesItemViewProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = LayoutExtensionsKt.inflateView(parent, R.layout.row_condition_price, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, JsonCarSeriesData item) {
        // Only the alias name is shown; no other field of the item is used.
        holder.getTextView().setText(item.getAliasName());
        // Replaced on every bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Unlike PriceItemViewProvider, passes the bound instance itself rather than a
                // copy.
                clickListener.invoke(item);
            }
        }));
    }

    public SeriesItemViewProvider(Function1<? super JsonCarSeriesData, Unit> clickListener) {
        super();
        // The unchecked cast only narrows the wildcard type for the single invoke call.
        this.clickListener = (Function1<JsonCarSeriesData, Unit>) clickListener;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public final TextView getTextView() {
            return this.textView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder rather than on every bind.
            this.textView = (TextView) this.itemView.findViewById(R.id.tv_text);
        }
    }
}
