/*
 * Shows each JsonCarTypeData as a row of row_car_type_new with its name and price, and passes the
 * tapped item to the click listener given at construction. The list calls onCreateViewHolder to
 * inflate a row and wrap it in a ViewHolder that caches both TextViews, then calls
 * onBindViewHolder to fill them for each item. The price is shown exactly as getPrice() returns
 * it, with no unit added.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.provider;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarTypeData;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 描述：选择车款
 */
public final class NewCarTypeItemViewProvider extends ItemViewProvider<JsonCarTypeData, NewCarTypeItemViewProvider.ViewHolder> {

    private final Function1<JsonCarTypeData, Unit> clickListener;

    public NewCarTypeItemViewProvider(Function1<? super JsonCarTypeData, Unit> clickListener) {
        // Narrowing cast so the listener can be called with a JsonCarTypeData; a listener that accepts any
        // supertype also accepts this type.
        this.clickListener = (Function1<JsonCarTypeData, Unit>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each row built here uses the new layout; its ids tv_name and tv_price are looked up by
        // the ViewHolder.
        View view = LayoutExtensionsKt.inflateView(parent, R.layout.row_car_type_new, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final JsonCarTypeData c) {
        holder.getNameView().setText(c.getName());
        // Unlike the old-style provider, no "万" suffix is appended here, so any unit must already
        // be part of the price text.
        holder.getPriceView().setText(c.getPrice());

        // The listener is reset on each bind so a recycled holder passes on the JsonCarTypeData bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.invoke(c);
            }
        });
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 车名
         */
        private final TextView nameView;

        /**
         * 价格
         */
        private final TextView priceView;

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getPriceView() {
            return this.priceView;
        }

        /**
         * If the layout lacks tv_name or tv_price, findViewById returns null and the first setText
         * in onBindViewHolder throws a NullPointerException.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
