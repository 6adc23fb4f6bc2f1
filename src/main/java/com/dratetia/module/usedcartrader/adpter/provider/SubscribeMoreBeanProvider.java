/*
 * Provides the bottom-button row of the subscription list. Creating it inflates the bottom-button
 * layout into a holder. Binding only sets a LoginClickListener on the whole row with the
 * BottomButtonData bound there. That listener chooses between opening the bean's URL and starting
 * login, so nothing is drawn from the data here.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

public final class SubscribeMoreBeanProvider extends ItemViewProvider<BottomButtonData, SubscribeMoreBeanViewHolder> {

    @Override
    public void onBindViewHolder(SubscribeMoreBeanViewHolder holder, BottomButtonData c) {
        bindMoreBean(holder, c);
    }

    @Override
    public SubscribeMoreBeanViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createMoreBeanViewHolder(inflater, parent);
    }

    protected SubscribeMoreBeanViewHolder createMoreBeanViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate(parent, R.layout.cluct_subscribe_bottom_button, false);
        return new SubscribeMoreBeanViewHolder(view);
    }

    protected void bindMoreBean(SubscribeMoreBeanViewHolder holder, BottomButtonData c) {
        // Replaced on each bind, so a recycled row uses its newest data.
        holder.itemView.setOnClickListener(new LoginClickListener(holder, c));
    }

}
