/*
 * Creates and binds the rows of the preset price list. Each row shows a NormalRange2's text; a tap
 * hands the callback fixed at construction a new NormalRange2 built from the item's key, text and
 * range.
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
import cn.branonex.transfer.model.NormalRange2;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class PriceItemViewProvider extends ItemViewProvider<NormalRange2, PriceItemViewProvider.ViewHolder> {
    
    private final Function1<NormalRange2, Unit> clickListener;

    @Override
    protected PriceItemViewProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching, since the RecyclerView adds the row to itself.
        View itemView = LayoutExtensionsKt.inflateView(parent, R.layout.row_condition_price, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NormalRange2 item) {
        holder.getTextView().setText(item.getText());
        // The listener is replaced on every bind, so a recycled row reports the item it now shows,
        // not its earlier one.
        holder.itemView.setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The callback receives a fresh object with the same three fields, not the bound
                // item itself.
                clickListener.invoke(new NormalRange2(item.getKey(), item.getText(), item.getRange()));
            }
        }));
    }

    public PriceItemViewProvider(Function1<? super NormalRange2, Unit> clickListener) {
        super();
        // The unchecked cast only narrows the wildcard type; the only call made on it is invoke
        // with a NormalRange2.
        this.clickListener = (Function1<NormalRange2, Unit>) clickListener;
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
