/*
 * Starts a VIEW intent on a tel: URI built from the merchant's phone, so an app that handles tel:
 * URIs can show the number, then records a tracking event.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class MerchantInfoProvider$PhoneCallListener implements View.OnClickListener {

    MerchantInfoProvider$PhoneCallListener(MerchantInfo merchant, MerchantInfoProvider.MerchantInfoViewHolder holder) {
        this.merchant = merchant;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        // The phone string is appended without encoding, so a phone of 123-456 gives tel:123-456.
        Uri parse = Uri.parse("tel:" + this.merchant.getPhone());
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // No catch surrounds this call, so if starting the activity throws, the tracking call
        // below never runs.
        it.getContext().startActivity(intent);
        EventTracker.trackEvent(ViewUtilsKt.getContext(this.holder),
                "732_carC2C_storedetail",
                "\u7535\u8bdd\u6309\u94ae");

    }

    final MerchantInfo merchant;
    final MerchantInfoProvider.MerchantInfoViewHolder holder;
}
