/*
 * Creates and binds list rows for UnlimitedTitle items with the shared row layout, showing the
 * title and passing the bound item to the click callback given at construction.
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
import cn.branonex.transfer.utils.LayoutExtensionsKt;

public final class UnlimitedViewProvider extends com.dratetia.libraries.clui.multitype.ItemViewProvider<UnlimitedTitle, UnlimitedViewProvider.ViewHolder> {
    
    private final Function1<UnlimitedTitle, Unit> clickListener;

    @Override
    protected UnlimitedViewProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = LayoutExtensionsKt.inflateView(parent, R.layout.row_condition_price, false);
        return new UnlimitedViewProvider.ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(UnlimitedViewProvider.ViewHolder holder, UnlimitedTitle item) {
        String c = item.getTitle();
        // A null title clears the text (setText takes null as empty), so a recycled holder does not
        // keep its previous text.
        holder.getTextView().setText(c);

        // The listener goes on the text view, not the whole row, so only taps that reach that view
        // trigger the callback; it is replaced on every bind so a recycled row reports its current
        // item.
        holder.getTextView().setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Passes the bound item instance unchanged.
                clickListener.invoke(item);
            }
        }));
    }

    public UnlimitedViewProvider(Function1<? super UnlimitedTitle, Unit> clickListener) {
        super();
        // The unchecked cast only narrows the wildcard type for the single invoke call.
        this.clickListener = (Function1<UnlimitedTitle, Unit>) clickListener;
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
