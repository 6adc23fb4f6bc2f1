/*
 * Handles a tap on a row of the numbered ranking list. It records an analytics event tagged with
 * the car's series name, then opens the car's jump URL through UrlRouter using the tapped view's
 * context. The list index and the car are captured when the row is bound, so each bind gives a
 * recycled row a fresh pair.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.RankCarInfo;
import cn.branonex.baojia.utils.UrlRouter;

final class CarItemNumberClickListener implements View.OnClickListener {
    /**
     * Index copied from the bound NumberItem, not read from the adapter, so it is whatever value
     * the item was built with.
     */
    final int position;
    final RankCarInfo carType;

    CarItemNumberClickListener(int i, RankCarInfo carTypeModel) {
        this.position = i;
        this.carType = carTypeModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // Index 0, index 1 and every other index each take their own branch; the URL is opened
        // after whichever branch runs.
        if (position == 0) {
            Intrinsics.checkExpressionValueIsNotNull(it, "");
            EventTracker.trackEventWithTag(it.getContext(), "", "" + carType.getSeries_name());
        } else if (position == 1) {
            Intrinsics.checkExpressionValueIsNotNull(it, "");
            EventTracker.trackEventWithTag(it.getContext(), "", "" + carType.getSeries_name());
        } else {
            Intrinsics.checkExpressionValueIsNotNull(it, "");
            EventTracker.trackEventWithTag(it.getContext(), "", "" + carType.getSeries_name());
        }
        UrlRouter.openUrl(it.getContext(), carType.getJump_url(), null);
    }
}
