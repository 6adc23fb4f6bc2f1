/*
 * Opens the merchant detail screen for the bound merchant's id, using the clicked view's context.
 * MerchantInfoProvider sets it on the logo; unlike the name listener, it logs no tracking event.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.ui.activity.MerchantDetailActivity;

final class MerchantDetailClickListener implements View.OnClickListener{
    final  MerchantInfo merchant;
    MerchantDetailClickListener(MerchantInfo merchant) {
        this.merchant = merchant;
    }

    @Override
    public final void onClick(View it) {
        MerchantDetailActivity.Launcher companion = MerchantDetailActivity.launcher;
        Context context = it.getContext();
        companion.start(context, merchant.getId());
    }
}
