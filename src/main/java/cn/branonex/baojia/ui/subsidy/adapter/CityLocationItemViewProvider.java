/*
 * Renders the location row of the city list from a LocationData that wraps a CityModel. Each bind
 * shows the wrapped city's name and chooses what a tap on the row does from the city code. The
 * code "-1" calls reLocation with no arguments, and any other code passes the CityModel to
 * clickListener. Both functions come from the constructor, and the row listener is replaced on
 * every bind, so the choice follows the current data when the holder is reused.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.CityModel;
import cn.branonex.baojia.model.citycar.LocationData;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class CityLocationItemViewProvider extends ItemViewProvider<LocationData, CityLocationItemViewProvider.ViewHolder> {
    /**
     * Receives the wrapped CityModel when a row with a real city code is tapped.
     */
    private final Function1<CityModel, Unit> clickListener;

    /**
     * Called with no arguments when the row still carries the "-1" code and is tapped.
     */
    private final Function0<Unit> reLocation;

    public CityLocationItemViewProvider(Function1<? super CityModel, Unit> clickListener, Function0<Unit> reLocation) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        Intrinsics.checkParameterIsNotNull(reLocation, "reLocation");
        this.clickListener = (Function1<CityModel, Unit>) clickListener;
        this.reLocation = reLocation;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull((Object) parent, "parent");
        // Inflates bj_row_city_list_location against parent without attaching it.
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_city_list_location, false, 2, (Object) null);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final LocationData item) {
        Intrinsics.checkParameterIsNotNull((Object) holder, "holder");
        Intrinsics.checkParameterIsNotNull((Object) item, "c");
        // The name is shown for the "-1" row too, with whatever text its CityModel holds.
        holder.getCityNameView().setText(item.getData().getCityName());
        // City code "-1" means no location yet, so a tap retries locating
        if (Intrinsics.areEqual((Object) "-1", (Object) item.getData().getCityCode())) {
            holder.getRowView().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    reLocation.invoke();
                }
            });
        } else {
            // Any other code goes here, including null, because areEqual compares null-safely; the
            // wrapped city is read at tap time from the captured item.
            holder.getRowView().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    clickListener.invoke(item.getData());
                }
            });
        }
    }

    /**
     * Resolves the name text and the tappable row by id once; the non-null checks fail at creation
     * if the layout lacks either id.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView cityNameView;

        private final View rowView;

        public final TextView getCityNameView() {
            return this.cityNameView;
        }

        public final View getRowView() {
            return this.rowView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull((Object) itemView, "itemView");
            View cityNameView = itemView.findViewById(R.id.location_city);
            Intrinsics.checkExpressionValueIsNotNull((Object) cityNameView, "itemView.findViewById(R.id.location_city)");
            this.cityNameView = (TextView) cityNameView;
            View rowView = itemView.findViewById(R.id.location_row);
            Intrinsics.checkExpressionValueIsNotNull((Object) rowView, "itemView.findViewById(R.id.location_row)");
            this.rowView = rowView;
        }
    }
}
