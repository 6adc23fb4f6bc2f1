/*
 * Starts a VIEW intent with a tel: URI for the merchant's phone, then logs a store-detail event
 * for the phone button. MerchantInfoProvider attaches it to the phone icon.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class PhoneCallClickListener implements View.OnClickListener {
    final MerchantInfo merchant;

    PhoneCallClickListener(MerchantInfo merchant, MerchantInfoProvider.MerchantInfoViewHolder holder) {
        this.merchant = merchant;
        this.holder = holder;
    }

    final MerchantInfoProvider.MerchantInfoViewHolder holder;

    @Override
    public final void onClick( View it) {
        // For example, phone "12345" gives "tel:12345"; the number is not encoded, and the
        // provider attaches this listener only when the phone is non-blank.
        Uri uri = Uri.parse("tel:" + merchant.getPhone());
        Intent i = new Intent("android.intent.action.VIEW", uri);
        it.getContext().startActivity(i);
        // Runs only after startActivity returns, so if starting throws, no event is logged.
        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "732_carC2C_storedetail", "电话按钮");
    }
}
