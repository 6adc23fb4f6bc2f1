/*
 * Click handler for the left tile of the top-button row: it sends a tracking event tagged with the
 * tab's title, then opens the tab's jump URL through UrlRouter.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.TopTab;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.UrlRouter;

final class EvTopButtonViewProvider$LeftButtonClickListener implements View.OnClickListener {
    /**
     * Title and URL are read from this tab at click time.
     */
    final TopTab banner;

    EvTopButtonViewProvider$LeftButtonClickListener(TopTab bannerItem) {
        this.banner = bannerItem;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "it");
        EventTracker.trackEventWithTag(view.getContext(), "732_xnyindexV1.1.0", this.banner.getTitle());
        UrlRouter.openUrl(view.getContext(), this.banner.getJump_url(), null);
    }
}
