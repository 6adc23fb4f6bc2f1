/*
 * Opens the used car detail screen for a tapped manufacturer list entry, then logs a tracking
 * event naming that car. Both steps read the same partner id and partner car id from the bound
 * item.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.ManufacturerItemBean;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class CarClickListener implements View.OnClickListener {
    final ManufacturerItemBean item;
    final ManufacturerItemViewHolder holder;

    @Override
    public final void onClick(View it) {
        // The item must be non-null, or reading its ids throws before anything opens.
        UsedCarDetailActivity.CarDetailLauncher.start(it.getContext(), item.getPartner_id(), item.getPartner_car_id());
        // Runs after the screen launch is requested. For partner id 12 and car id 34 the label is
        // "首页厂商_12_34".
        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_carlist", "首页厂商_" + item.getPartner_id() + "_" + item.getPartner_car_id());
    }

    CarClickListener(ManufacturerItemBean item, ManufacturerItemViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }
}
