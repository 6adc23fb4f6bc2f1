package cn.branonex.transfer.ui.cartype.select_cartype.provider;

import O000000o.O00000oO.O000000o.O00000Oo_2;
import O000000o.O000OO0o;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.CarType;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 描述：选择车款
 */
public final class NewCarTypeItemViewProvider extends ItemViewProvider<CarType, NewCarTypeItemViewProvider.ViewHolder> {

    private final O00000Oo_2<CarType, O000OO0o> clickListener;

    public NewCarTypeItemViewProvider(O00000Oo_2<? super CarType, O000OO0o> clickListener) {
        // Narrowing cast so the listener can be called with a CarType; a listener that accepts any
        // supertype also accepts this type.
        this.clickListener = (O00000Oo_2<CarType, O000OO0o>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutExtensionsKt.inflateView(parent, R.layout.row_car_type_new, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final CarType c) {
        holder.getNameView().setText(c.getName());
        // The price is shown as given, with no unit added, unlike the old-style row, which appends
        // 万.
        holder.getPriceView().setText(c.getPrice());

        // The listener is reset on each bind so a recycled holder passes on the CarType bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.O000000o(c);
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

        public ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in row_car_type_new. Otherwise findViewById returns null and
            // binding fails.
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
