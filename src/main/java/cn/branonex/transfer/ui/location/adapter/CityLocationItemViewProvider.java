/*
 * Renders a CityLocationItem as one tappable city name in a multitype list. The adapter calls
 * onCreateViewHolder to inflate the row and onBindViewHolder to fill it. Binding decides which
 * constructor callback a tap runs: a city code of "-1" makes the tap call reLocation, and any
 * other code passes the item's City to clickListener. The static getters let the anonymous
 * listeners read the private callbacks.
 */
package cn.branonex.transfer.ui.location.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.city.City;
import cn.branonex.transfer.model.city.CityLocationItem;
import cn.branonex.transfer.util.LayoutKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class CityLocationItemViewProvider extends ItemViewProvider {
    private final Function1<City, Unit> clickListener;
    private final Function0<Unit> reLocation;

    /**
     * Finds the city TextView once per inflated row, and fails at once if the layout has no
     * R.id.location_city.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCity;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.location_city);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.location_city)");
            this.tvCity = (TextView) findViewById;
        }

        public final TextView getTvCity() {
            return this.tvCity;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The casts expect a holder built by this provider's onCreateViewHolder and an item that
        // is a CityLocationItem; any other type throws ClassCastException.
        bindItem((ViewHolder) holder, (CityLocationItem) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflateView = LayoutKt.inflateWithDefaults(parent, R.layout.row_city_list_location, false, 2, null);
        return new ViewHolder(inflateView);
    }

    protected void bindItem(ViewHolder holder, final CityLocationItem c) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(c, "c");
        holder.getTvCity().setText(c.getData().getCityName());
        // Both branches set a listener, so a recycled holder that once showed a "-1" row never
        // keeps the reLocation handler when it is rebound to an ordinary city, and the reverse
        // also holds.
        if (Intrinsics.areEqual("-1", c.getData().getCityCode())) {
            holder.getTvCity().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CityLocationItemViewProvider.getReLocation(CityLocationItemViewProvider.this).invoke();
                }
            });
        } else {
            holder.getTvCity().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // c is captured when the row is bound, so the tap reports that item's City,
                    // read through getData at click time.
                    CityLocationItemViewProvider.getClickListener(CityLocationItemViewProvider.this).invoke(c.getData());
                }
            });
        }
    }

    public CityLocationItemViewProvider(Function1<? super City, Unit> clickListener, Function0<Unit> reLocation) {
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        Intrinsics.checkNotNullParameter(reLocation, "reLocation");
        // The cast narrows the wildcard so that invoke takes a City; any callback that accepts a
        // supertype of City also accepts a City.
        this.clickListener = (Function1<City, Unit>) clickListener;
        this.reLocation = reLocation;
    }

    public static final Function0 getReLocation(CityLocationItemViewProvider provider) {
        return provider.reLocation;
    }

    public static final Function1 getClickListener(CityLocationItemViewProvider provider) {
        return provider.clickListener;
    }
}
