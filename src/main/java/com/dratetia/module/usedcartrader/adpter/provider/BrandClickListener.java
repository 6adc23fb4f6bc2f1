/*
 * Click handler for a brand row. It opens the car filter screen for the clicked brand's name, then
 * records a tracking event that carries the same name, using the context obtained from the
 * captured holder both times.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.BrandItem;
import com.dratetia.module.usedcartrader.ui.activity.FilterCarActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class BrandClickListener implements View.OnClickListener {
    final ViewHolder holder;
    final BrandItem item;

    @Override
    public final void onClick(View view) {
        FilterCarActivity.launcher.launchWithBrand(ViewUtilsKt.getContext(holder), item.getName());
        // Tracking runs after the launch call returns and uses the same name value.
        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_carlistbrand", item.getName());
    }

    BrandClickListener(ViewHolder viewHolder, BrandItem brandItem) {
        this.holder = viewHolder;
        this.item = brandItem;
    }
}
