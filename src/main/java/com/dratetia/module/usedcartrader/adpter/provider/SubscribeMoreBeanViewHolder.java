package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The button under the subscribe card's cars; the whole row is the button. */
public final class SubscribeMoreBeanViewHolder extends RecyclerView.ViewHolder {

    public SubscribeMoreBeanViewHolder(View itemView) {
        super(itemView);
    }
}
