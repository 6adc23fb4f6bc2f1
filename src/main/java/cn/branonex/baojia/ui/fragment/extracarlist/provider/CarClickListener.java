/*
 * Handles a tap on one car row by logging an analytics event tagged with the car's series name,
 * then opening the car's jump URL through the app's router, using the tapped view's context for
 * both.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.CarIntoMarketModel;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.UrlRouter;

final class CarClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so each row's listener keeps the model it was created for.
     */
    final CarIntoMarketModel carTypeModelNew;

    CarClickListener(CarIntoMarketModel carItem) {
        this.carTypeModelNew = carItem;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "");
        EventTracker.trackEventWithTag(view.getContext(), "", "" + this.carTypeModelNew.getSeries_name());
        UrlRouter.openUrl(view.getContext(), this.carTypeModelNew.getJump_url(), null);
    }
}
