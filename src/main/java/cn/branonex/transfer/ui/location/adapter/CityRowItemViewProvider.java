/*
 * Renders a plain City as one tappable line of text in a multitype list and reports taps to the
 * callback given at construction. onCreateViewHolder inflates row_city_list_item and keeps its
 * text view. onBindViewHolder sets the city name and a new click listener, which hands the bound
 * City to the callback through the static getter.
 */
package cn.branonex.transfer.ui.location.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.city.City;
import cn.branonex.transfer.util.LayoutKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class CityRowItemViewProvider extends ItemViewProvider {
    private final Function1<City, Unit> clickListener;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCity;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // There is no null check here: a layout without R.id.tv_city leaves tvCity null, and
            // the failure shows up only at the first bind.
            this.tvCity = (TextView) itemView.findViewById(R.id.tv_city);
        }

        public final TextView getTvCity() {
            return this.tvCity;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Expects a holder built by this provider and a City item; any other type throws
        // ClassCastException.
        bindItem((ViewHolder) holder, (City) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflateView = LayoutKt.inflateWithDefaults(parent, R.layout.row_city_list_item, false, 2, null);
        return new ViewHolder(inflateView);
    }

    protected void bindItem(ViewHolder holder, final City c) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(c, "c");
        TextView textView = holder.getTvCity();
        // Throws with the message "holder.tvCity" when the view was not found in the inflated
        // layout.
        Intrinsics.checkNotNullExpressionValue(textView, "holder.tvCity");
        textView.setText(c.getCityName());
        // The listener is replaced on every bind, because a recycled holder would otherwise report
        // the city it showed before.
        holder.getTvCity().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CityRowItemViewProvider.getClickListener(CityRowItemViewProvider.this).invoke(c);
            }
        });
    }

    public CityRowItemViewProvider(Function1<? super City, Unit> clickListener) {
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        // Narrows the wildcard type so that invoke accepts a City, which any callback taking a
        // supertype of City can handle.
        this.clickListener = (Function1<City, Unit>) clickListener;
    }

    public static final Function1 getClickListener(CityRowItemViewProvider provider) {
        return provider.clickListener;
    }
}
