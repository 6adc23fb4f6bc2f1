/*
 * Records a click event, then opens the buy-car detail URL from the car spec's market attributes
 * through the URL router. It does this only when the spec has market attributes.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.UrlRouter;

final class BuyCarClickListener implements View.OnClickListener {

    final CarSpecModel carType;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "");
        EventTracker.trackClick(view.getContext(), "", "");
        // When the spec has no market attributes, the click is still tracked but nothing opens.
        if (carType.getMarket_attribute() != null) {
            UrlRouter.openUrl(view.getContext(), carType.getMarket_attribute().buy_car_detail_url, null);
        }
    }

    BuyCarClickListener(CarSpecModel carType) {
        this.carType = carType;
    }
}
