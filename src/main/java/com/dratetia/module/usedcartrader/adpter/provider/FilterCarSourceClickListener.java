/*
 * Opens the detail screen for the captured listing through the detail activity's launcher, then
 * logs a 726_carC2C_carlist event that carries this listener's own literal prefix.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class FilterCarSourceClickListener implements View.OnClickListener {
    final UsedCarSource $source;
    final CarSourceViewHolder $holder;

    @Override
    public final void onClick(View it) {
        UsedCarDetailActivity.CarDetailLauncher.start(it.getContext(), this.$source.getPartner_id(), this.$source.getPartner_car_id());
        // With partner_id 7 and partner_car_id 88 the label is prefix_7_88. The holder supplies
        // the tracking Context, and the clicked view supplies the launch Context.
        EventTracker.trackEvent(ViewUtilsKt.getContext($holder), "726_carC2C_carlist", "筛选_" + this.$source.getPartner_id() + "_" + this.$source.getPartner_car_id());

    }

    FilterCarSourceClickListener(UsedCarSource $source, CarSourceViewHolder $holder) {
        this.$source = $source;
        this.$holder = $holder;
    }
}
