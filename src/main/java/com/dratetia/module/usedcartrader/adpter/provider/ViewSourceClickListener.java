/*
 * Handles the view button of a subscription row. It opens the subscription's URL with the context
 * taken from the holder, then logs a tracking event under the key shared with the edit and delete
 * buttons.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class ViewSourceClickListener implements View.OnClickListener {

    final SubscribeItemViewHolder holder;
    final SubscribeItemBean bean;

    @Override
    public final void onClick(View it) {
        // Opening happens before tracking, so the event is logged after openUrl returns.
        LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), bean.getUrl());
        EventTracker.track(ViewUtilsKt.getContext(holder), "732_carC2C_submanage", "查看车源");
    }

    ViewSourceClickListener(SubscribeItemViewHolder subscribeItemViewHolder, SubscribeItemBean bean) {
        holder = subscribeItemViewHolder;
        this.bean = bean;
    }

}
