/*
 * Opens the car detail screen for the bound car when its row is tapped. It then logs a tracking
 * event labelled with a fixed prefix plus the car's partner id and partner car id, joined by
 * underscores.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class CarSourceClickListener implements View.OnClickListener {

    final UsedCarSource c;
    final SubscribeCarSourceViewHolder holder;

    @Override
    public final void onClick(View it) {
        UsedCarDetailActivity.CarDetailLauncher car = UsedCarDetailActivity.CarDetailLauncher;
        Context context = it.getContext();
        // The launch uses the tapped view's context, while the tracking call below takes its
        // context from the holder.
        car.start(context, c.getPartner_id(), c.getPartner_car_id());
        EventTracker.track(ViewUtilsKt.getContext(holder), "726_carC2C_carlist", "首页订阅_" + c.getPartner_id() + "_" + c.getPartner_car_id());
    }

    CarSourceClickListener(UsedCarSource used_car_source, SubscribeCarSourceViewHolder _car) {
        c = used_car_source;
        holder = _car;
    }

}
