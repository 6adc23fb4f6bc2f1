/*
 * Opens the merchant detail screen for the tapped merchant the same way the untracked click
 * listener does, then records a tracking event labelled with the merchant's name.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.ui.activity.MerchantDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class MerchantInfoProvider$MerchantDetailTrackListener implements View.OnClickListener {

    MerchantInfoProvider$MerchantDetailTrackListener(MerchantInfo merchant, MerchantInfoProvider.MerchantInfoViewHolder holder) {
        this.merchant = merchant;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        MerchantDetailActivity.Launcher companion = MerchantDetailActivity.launcher;
        Context context = it.getContext();
        companion.start(context, this.merchant.getId());
        // Tracking runs after start returns, so an exception thrown while starting the activity
        // skips the event; this context comes from the holder rather than the tapped view.
        EventTracker.trackEvent(ViewUtilsKt.getContext(this.holder),
                "732_carC2C_storedetail",
                this.merchant.getName());

    }

    final MerchantInfo merchant;
    final MerchantInfoProvider.MerchantInfoViewHolder holder;
}
