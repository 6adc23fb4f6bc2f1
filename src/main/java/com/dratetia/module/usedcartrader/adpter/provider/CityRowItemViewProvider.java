/*
 * Binds a plain city row whose inflated root view is expected to be the TextView itself. The
 * CityModel's name is written into that view, and a tap passes the same CityModel to the listener
 * given at construction. The nested ViewHolder keeps no extra references, since the whole row is
 * the text.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.CityModel;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CityRowItemViewProvider extends ItemViewProvider {

    private final Function1<CityModel, Unit> listener;

    public CityRowItemViewProvider(Function1<? super CityModel, Unit> clickListener) {
        this.listener = (Function1<CityModel, Unit>) clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The casts are unchecked, so items routed to this provider must be CityModel instances
        // and holders must come from createViewHolder.
        bindViewHolder((ViewHolder) holder, (CityModel) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate$default(parent, R.layout.cluct_row_city_list_item, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(ViewHolder holder, final CityModel c) {
        View itemView = holder.itemView;
        // If the inflated root is not a TextView, both checks below fail and the row is left with
        // no text and no click action, with no error raised.
        TextView textView = itemView instanceof TextView ? (TextView) itemView : null;
        if (textView != null) {
            textView.setText(c.getCityName());
        }
        if (textView != null) {
            // The listener captures this bind's CityModel and replaces the previous one, so a
            // recycled row reports the city it now shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    listener.invoke(c);
                }
            });
        }
    }

    public final static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
