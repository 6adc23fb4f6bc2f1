/*
 * Opens a quick-select item's link when its row is tapped, using the tapped view's context, and
 * then logs a tracking event whose label is the item's text.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.QuickSelectItem;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

class QuickSelectClickListener implements View.OnClickListener {
    final QuickSelectItem item;
    final QuickSelectProvider.ViewHolder holder;

    QuickSelectClickListener(QuickSelectItem item, QuickSelectProvider.ViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        LinkOpener.INSTANCE.openUrl(it.getContext(), item.getLink());
        // The label is the item text, so rows with equal text cannot be told apart in the tracked
        // data.
        EventTracker.track(ViewUtilsKt.getContext(holder),
                "726_carC2C_carlistfilter",
                item.getText());
    }
}
