/*
 * Click handler for the right tile of the top-button row: it logs an event tagged with the tab's
 * title, then routes to the tab's jump URL with UrlRouter.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.TopTab;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.UrlRouter;

final class EvTopButtonViewProvider$RightButtonClickListener implements View.OnClickListener {
    /**
     * Tab bound to the right tile when this listener was created.
     */
    final TopTab banner;

    EvTopButtonViewProvider$RightButtonClickListener(TopTab bannerItem) {
        this.banner = bannerItem;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "it");
        EventTracker.trackEventWithTag(view.getContext(), "732_xnyindexV1.1.0", this.banner.getTitle());
        UrlRouter.openUrl(view.getContext(), this.banner.getJump_url(), null);
    }
}
