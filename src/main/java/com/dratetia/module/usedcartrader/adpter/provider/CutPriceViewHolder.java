/*
 * Holds the description text, price text and arrow image of a cut-price row. Each is looked up by
 * id once in the constructor, so binding code can set text and listeners directly through the
 * getters.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public final class CutPriceViewHolder extends RecyclerView.ViewHolder {
    private final TextView descView;
    private final TextView priceView;
    private final AppCompatImageView goView;

    public CutPriceViewHolder(View itemView) {
        super(itemView);
        this.descView = itemView.findViewById(R.id.desc);
        this.priceView = itemView.findViewById(R.id.price);
        this.goView = itemView.findViewById(R.id.go);
    }

    public final TextView getDescView() {
        return this.descView;
    }

    public final TextView getPriceView() {
        return this.priceView;
    }

    public final AppCompatImageView getGoView() {
        return this.goView;
    }
}
