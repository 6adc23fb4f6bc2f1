/*
 * Handles a tap on a merchant card: opens the merchant's URL with LinkOpener, then records a
 * tracking event, both using the context obtained from the bound holder.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class StoreClickListener implements View.OnClickListener {
    /**
     * Kept so the context is fetched from the holder at click time rather than at bind time.
     */
    final CarDetailStoreViewHolder holder;
    final MerchantInfo merchant;

    @Override
    public final void onClick(View it) {
        LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), merchant.getUrl());
        EventTracker.track(ViewUtilsKt.getContext(holder), "734_carC2C_entershop", "进店逛逛点击");
    }

    StoreClickListener(CarDetailStoreViewHolder holder, MerchantInfo merchant) {
        this.holder = holder;
        this.merchant = merchant;
    }
}
