/*
 * Binds a city-list location row by showing the city name from a CityLocationItem's wrapped
 * CityModel. A tap on the row either asks for relocation or hands that CityModel to the selection
 * callback. Both behaviours arrive as Kotlin function objects through the constructor, and the
 * RecyclerView machinery reaches createViewHolder and bindViewHolder through the ItemViewProvider
 * overrides. The nested ViewHolder looks up the name text and the clickable row once, at creation,
 * so binding only sets text and a listener.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.CityLocationItem;
import com.dratetia.module.usedcartrader.model.CityModel;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CityLocationItemViewProvider extends ItemViewProvider {

    private final Function0<Unit> reLocation;
    private final Function1<CityModel, Unit> clickListener;

    public CityLocationItemViewProvider(Function1<? super CityModel, Unit> clickListener, Function0<Unit> reLocation) {
        // The wildcard type is narrowed by an unchecked cast; it holds because this provider
        // invokes the callback only with the bound item's CityModel data.
        this.clickListener = (Function1<CityModel, Unit>) clickListener;
        this.reLocation = reLocation;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Both casts are unchecked, so this provider must be registered only for CityLocationItem
        // data and given holders it created; anything else throws ClassCastException.
        bindViewHolder((ViewHolder) holder, (CityLocationItem) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate$default(parent, R.layout.cluct_row_city_list_location, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(ViewHolder holder, final CityLocationItem c) {
        holder.getCityNameView().setText(c.getData().getCityName());
        // A city code of "-1" makes the row trigger relocation instead of selecting a city
        if ("-1".equals(c.getData().getCityCode())) {
            // A new listener is set on every bind, replacing the one left by the holder's previous
            // item, so a recycled row never keeps an earlier city's action.
            holder.getRowView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    reLocation.invoke();
                }
            });
        } else {
            holder.getRowView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    clickListener.invoke(c.getData());
                }
            });
        }
    }

    public final static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView cityNameView;
        private final View rowView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.cityNameView = itemView.findViewById(R.id.location_city);
            this.rowView = itemView.findViewById(R.id.location_row);
        }

        public final TextView getCityNameView() {
            return this.cityNameView;
        }

        public final View getRowView() {
            return this.rowView;
        }
    }

}
