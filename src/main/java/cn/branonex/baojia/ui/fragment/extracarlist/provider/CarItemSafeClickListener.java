/*
 * Handles a tap on a safety-ranking row by recording an analytics event tagged with the car's
 * series name. It then opens the car's jump URL through UrlRouter with the tapped view's context;
 * the car is fixed when the row is bound.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.RankCarInfo;
import cn.branonex.baojia.utils.UrlRouter;

final class CarItemSafeClickListener implements View.OnClickListener {
    final RankCarInfo carType;

    CarItemSafeClickListener(RankCarInfo carTypeModel) {
        this.carType = carTypeModel;
    }

    @Override 
    public final void onClick(View it) {
        Intrinsics.checkExpressionValueIsNotNull(it, "");
        EventTracker.trackEventWithTag(it.getContext(), "", "" + this.carType.getSeries_name());
        UrlRouter.openUrl(it.getContext(), this.carType.getJump_url(), null);
    }
}
