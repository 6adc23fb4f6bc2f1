/*
 * Opens the merchant detail screen for a tapped merchant by passing its id and the tapped view's
 * context to the launcher held by MerchantDetailActivity, and sends no tracking event.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.ui.activity.MerchantDetailActivity;

final class MerchantInfoProvider$MerchantDetailClickListener implements View.OnClickListener {

    MerchantInfoProvider$MerchantDetailClickListener(MerchantInfo merchant) {
        this.merchant = merchant;
    }

    @Override
    public final void onClick(View it) {
        MerchantDetailActivity.Launcher companion = MerchantDetailActivity.launcher;
        Context context = it.getContext();
        companion.start(context, this.merchant.getId());
    }


    final MerchantInfo merchant;
}
