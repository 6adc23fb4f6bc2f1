/*
 * Binds a CardData item to the CardView widget, which serves directly as the holder's item view.
 * createHolder builds the widget from the parent's context and wraps it in a holder with no
 * fields. bindData hands the whole CardData to it through setViewData.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.data.CardData;
import com.dratetia.libraries.clwelfare.widgets.CardView;

public class WelfareCardViewProvider extends ItemViewProvider {


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        // A holder or item of another type throws ClassCastException here.
        CardViewHolder holder = (CardViewHolder) viewHolder;
        CardData cardData = (CardData) object;
        bindData(holder, cardData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    protected CardViewHolder createHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        // This CardView comes from the project's widgets package, not from the support library.
        CardView cardView = new CardView(viewGroup.getContext());
        return new CardViewHolder(cardView);
    }

    protected void bindData(CardViewHolder holder, CardData cardData) {
        // The check holds for holders made by createHolder. If a subclass supplies another view,
        // the item is silently left unbound.
        if (holder.itemView instanceof CardView) {
            ((CardView) holder.itemView).setViewData(cardData);
        }
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        CardViewHolder(View itemView) {
            super(itemView);
        }
    }

}
