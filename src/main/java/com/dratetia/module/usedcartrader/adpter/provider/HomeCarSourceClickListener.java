/*
 * Opens the detail screen for the captured listing, then logs a 726_carC2C_carlist event. Unlike
 * the sibling listeners, its label also carries the listing's strategy value.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class HomeCarSourceClickListener implements View.OnClickListener {
    final UsedCarSource $source;
    final CarSourceViewHolder $holder;

    @Override
    public final void onClick(View it) {
        UsedCarDetailActivity.CarDetailLauncher.start(it.getContext(), this.$source.getPartner_id(), this.$source.getPartner_car_id());
        // The label has four underscore-joined parts: prefix, partner_id, partner_car_id and
        // useStrategy. For example, 12, 345 and strategy s give prefix_12_345_s.
        EventTracker.trackEvent(ViewUtilsKt.getContext($holder), "726_carC2C_carlist", "首页_" + this.$source.getPartner_id() + "_" + this.$source.getPartner_car_id() + "_" + this.$source.getUseStrategy());

    }

    HomeCarSourceClickListener(UsedCarSource $source, CarSourceViewHolder $holder) {
        this.$source = $source;
        this.$holder = $holder;
    }
}
