/*
 * Opens the web link of a banner card when its view is tapped, handing the link to LinkOpener
 * along with the context of the tapped view. A null item is allowed and sends a null link.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import kotlin.jvm.internal.Intrinsics;

final class BannerClickListener implements View.OnClickListener {
    final CardItem item;

    @Override
    public final void onClick(View v) {
        LinkOpener router = LinkOpener.INSTANCE;
        // Kotlin's null check throws at once if the framework passes a null view, before the
        // context is read.
        Intrinsics.checkExpressionValueIsNotNull(v, "v");
        Context context = v.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "v.context");
        CardItem bannerItem = this.item;
        // What openUrl does with a null URL is decided by LinkOpener.
        router.openUrl(context, bannerItem != null ? bannerItem.getUrl() : null);
    }

    /**
     * The item may be null; onClick then passes a null link instead of failing.
     */
    BannerClickListener(CardItem bannerItem) {
        this.item = bannerItem;
    }
}
