/*
 * Handles a tap on a merchant's address. It records a tracking event, then asks the system to show
 * the merchant's coordinates through a geo URI. If that launch throws, it passes the same data to
 * MapAppLauncher. The holder's context serves tracking and the first launch, while the fallback
 * uses the tapped view's context.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.MapAppLauncher;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class MerchantInfoProvider$MapNavigationListener implements View.OnClickListener {

    MerchantInfoProvider$MapNavigationListener(MerchantInfoProvider.MerchantInfoViewHolder holder, MerchantInfo merchant) {
        this.holder = holder;
        this.merchant = merchant;
    }

    @Override
    public final void onClick(View it) {
        // The event is sent before any launch attempt, so it is recorded even when no map can be
        // opened.
        EventTracker.trackEvent(ViewUtilsKt.getContext(this.holder),
                "732_carC2C_storedetail",
                "\u5730\u5740");
        try {
            // Latitude comes first and the name is URI-encoded as the query, so latitude 31.2,
            // longitude 121.4 and name A B give geo:31.2,121.4?q=A%20B, and a null name leaves the
            // query empty.
            Uri parse = Uri.parse("geo:" + this.merchant.getLatitude() + "," +
                    this.merchant.getLongitude() + "?q=" + Uri.encode(merchant.getName() != null ? merchant.getName() : ""));
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            ViewUtilsKt.getContext(this.holder).startActivity(intent);

        } catch (Exception e) {
            // No app handles the geo intent: fall back to a map app
            MapAppLauncher instance = MapAppLauncher.INSTANCE;
            String longitude = this.merchant.getLongitude();
            String latitude = this.merchant.getLatitude();
            String name = this.merchant.getName();
            if (name == null) {
                name = "";
            }
            Context context = it.getContext();
            // MapAppLauncher takes longitude before latitude, the reverse of the geo URI, and a null
            // name becomes empty. A false return shows a short toast.
            if (!instance.navigate(longitude, latitude, name, context)) {
                Toast.makeText(it.getContext(), "\u627e\u4e0d\u5230\u767e\u5ea6\u5730\u56fe\u6216\u8005\u9ad8\u5fb7\u5730\u56fe", Toast.LENGTH_SHORT).show();
            }
        }
    }

    final MerchantInfoProvider.MerchantInfoViewHolder holder;
    final MerchantInfo merchant;
}
