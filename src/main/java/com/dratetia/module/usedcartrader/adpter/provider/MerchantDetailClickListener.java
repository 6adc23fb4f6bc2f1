package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo2;
import com.dratetia.module.usedcartrader.ui.activity.MerchantDetailActivity;

/**
 * Opens the merchant detail page by id. It is attached only when the id is non-blank, so it never
 * passes a blank id.
 */
final class MerchantDetailClickListener implements View.OnClickListener{
    final  MerchantInfo2 merchant;
    MerchantDetailClickListener(MerchantInfo2 merchantInfo2) {
        this.merchant = merchantInfo2;
    }

    @Override
    public final void onClick(View it) {
        MerchantDetailActivity.Companion companion = MerchantDetailActivity.navigator;
        Context context = it.getContext();
        companion.start(context, merchant.getId());
    }
}
