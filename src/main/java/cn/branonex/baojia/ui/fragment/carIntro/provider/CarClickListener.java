/*
 * Records an analytics event tagged with the clicked car series' alias name, then opens that
 * series' jump URL through the router, using the clicked view's context for both calls.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import android.view.View;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.utils.UrlRouter;

final class CarClickListener implements View.OnClickListener {
    /**
     * Series captured at construction; every click on the row reads this same instance.
     */
    final CarSeries val$series;

    @Override
    public final void onClick(View view) {
        EventTracker.trackEventWithTag(view.getContext(), "", "" + this.val$series.getAliasName());
        UrlRouter.openUrl(view.getContext(), this.val$series.jump_url, null);
    }

    CarClickListener(CarSeries carSeries) {
        this.val$series = carSeries;
    }
}
