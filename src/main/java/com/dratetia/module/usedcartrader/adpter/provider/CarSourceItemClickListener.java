/*
 * Handles a click on a used-car row. It opens the detail screen for the captured listing with the
 * clicked view's Context, then records a 726_carC2C_carlist event through the holder's Context.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class CarSourceItemClickListener implements View.OnClickListener {
    final UsedCarSource $source;
    final CarSourceViewHolder $holder;

    @Override
    public final void onClick(View it) {
        UsedCarDetailActivity.CarDetailLauncher launcher = UsedCarDetailActivity.CarDetailLauncher;
        Context context = it.getContext();
        launcher.start(context, $source.getPartner_id(), $source.getPartner_car_id());
        // The label is the literal prefix followed by partner_id and partner_car_id, joined by
        // underscores, so partner_id 12 and car id 345 give prefix_12_345.
        EventTracker.trackEvent(ViewUtilsKt.getContext($holder), "726_carC2C_carlist", "收藏推荐_" + $source.getPartner_id() + "_" + $source.getPartner_car_id());
    }

    CarSourceItemClickListener(UsedCarSource source, CarSourceViewHolder holder) {
        this.$source = source;
        this.$holder = holder;
    }
}
