/*
 * Click handler for a car type row's bargain view: it records a tracking event, then opens the
 * model's buy-car detail URL through UrlRouter.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import android.view.View;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.utils.UrlRouter;

final class CarTypeViewProvider$BuyCarDetailClickListener implements View.OnClickListener {

    final CarSpecModel carTypeInfo;

    @Override
    public final void onClick(View view) {
        EventTracker.trackEventWithTag(view.getContext(), "", "");
        // Without market attributes there is no URL, so the click only records the event.
        if (carTypeInfo.getMarket_attribute() != null)
            UrlRouter.openUrl(view.getContext(), carTypeInfo.getMarket_attribute().buy_car_detail_url, null);
    }

    CarTypeViewProvider$BuyCarDetailClickListener(CarSpecModel carTypeInfo) {
        this.carTypeInfo = carTypeInfo;
    }
}
