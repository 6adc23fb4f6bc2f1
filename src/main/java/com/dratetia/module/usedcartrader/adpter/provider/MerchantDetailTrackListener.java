/*
 * Opens the merchant detail screen for the bound merchant's id, then logs a store-detail event
 * labelled with the merchant's name. MerchantInfoProvider attaches it to the name text, and only
 * when the id is non-blank.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.ui.activity.MerchantDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class MerchantDetailTrackListener implements View.OnClickListener {
    MerchantDetailTrackListener(MerchantInfo merchant, MerchantInfoProvider.MerchantInfoViewHolder holder) {
        this.merchant = merchant;
        this.holder = holder;
    }

    final MerchantInfoProvider.MerchantInfoViewHolder holder;
    final MerchantInfo merchant;

    @Override
    public final void onClick(View it) {
        MerchantDetailActivity.Launcher companion = MerchantDetailActivity.launcher;
        Context context = it.getContext();
        companion.start(context, merchant.getId());
        // Runs after start, so if start throws, no event is logged; the label is the raw name,
        // which the provider does not check for null.
        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "732_carC2C_storedetail", merchant.getName());

    }
}
