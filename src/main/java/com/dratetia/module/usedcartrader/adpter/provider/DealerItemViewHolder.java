/*
 * Holds the image, name text and description text of one dealer card, looked up by id once when
 * the holder is created. DealerAdapter fills these views on every bind and clears the image when
 * an item has none.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public final class DealerItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView dealerImageView;
    private final TextView nameView;
    private final TextView descView;

    public DealerItemViewHolder(View itemView) {
        super(itemView);
        this.dealerImageView = itemView.findViewById(R.id.dealerImg);
        this.nameView = itemView.findViewById(R.id.nameText);
        this.descView = itemView.findViewById(R.id.descText);
    }

    public final ImageView getDealerImageView() {
        return this.dealerImageView;
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final TextView getDescView() {
        return this.descView;
    }
}
