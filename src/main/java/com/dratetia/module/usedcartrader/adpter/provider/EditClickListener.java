/*
 * Handles the edit button of a subscription row. It logs a tracking event under the key shared
 * with the view and delete buttons, then starts ChangeSubscribeActivity with the bean captured
 * when the row was bound.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.ui.activity.ChangeSubscribeActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class EditClickListener implements View.OnClickListener {

    final SubscribeItemViewHolder holder;
    final SubscribeItemBean bean;

    @Override
    public final void onClick(View it) {
        EventTracker.track(ViewUtilsKt.getContext(holder), "732_carC2C_submanage", "编辑");
        // Passes the bean captured at bind time; each rebind installs a fresh listener.
        ChangeSubscribeActivity.Companion.start(ViewUtilsKt.getContext(holder), bean);
    }

    EditClickListener(SubscribeItemViewHolder subscribeItemViewHolder, SubscribeItemBean bean) {
        holder = subscribeItemViewHolder;
        this.bean = bean;
    }

}
