/*
 * Handles a car-series button click by logging an analytics event that carries the series alias,
 * then opening the series jump URL through the router.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.UrlRouter;

final class CompareCarTypeClickListener implements View.OnClickListener {
    final CarSeries buttonData;


    CompareCarTypeClickListener(CarSeries buttonData) {
        this.buttonData = buttonData;
    }

    @Override
    public final void onClick(View it) {
        Intrinsics.checkExpressionValueIsNotNull(it, "");
        // String concatenation sends a null alias as the text "null" instead of throwing.
        EventTracker.onEvent(it.getContext(), "", "" + this.buttonData.getAliasName());
        UrlRouter.openUrl(it.getContext(), this.buttonData.jump_url, null);
    }
}
