/*
 * Handles a tap on a merchant's location text by asking the system to open a map at the merchant's
 * coordinates, with a fallback to MapAppLauncher. The tap is logged as a store-detail event first.
 * A geo VIEW intent is then tried. If starting it throws, navigate gets the same coordinates and
 * name, and a toast is shown when it returns false.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.MapAppLauncher;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class MapNavigationClickListener implements View.OnClickListener {
    final MerchantInfo merchant;

    MapNavigationClickListener(MerchantInfoProvider.MerchantInfoViewHolder holder, MerchantInfo merchant) {
        this.holder = holder;
        this.merchant = merchant;
    }

    final MerchantInfoProvider.MerchantInfoViewHolder holder;

    @Override
    public final void onClick( View it) {

        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "732_carC2C_storedetail", "地址");
        try {
            // For example, lat "31.2", lon "121.4" and name "A B" give "geo:31.2,121.4?q=A%20B"; a
            // null name becomes an empty query rather than the text "null".
            Uri uri = Uri.parse("geo:" + merchant.getLatitude() + "," + merchant.getLongitude() + "?q=" + Uri.encode(merchant.getName() != null ? merchant.getName() : ""));
            Intent i = new Intent("android.intent.action.VIEW", uri);
            ViewUtilsKt.getContext(holder).startActivity(i);
        } catch (Exception e) {
            // no app handles the geo intent, fall back to a known map app
            MapAppLauncher mapAppLauncher = MapAppLauncher.INSTANCE;

            String longitude = merchant.getLongitude();
            String latitude = merchant.getLatitude();
            String name = merchant.getName();
            // navigate takes longitude before latitude, the reverse of the geo URI order, and it
            // uses the clicked view's context rather than the holder's.
            boolean opened = mapAppLauncher.navigate(longitude, latitude,  name != null ? name : "", it.getContext());
            if (!opened) {
                Toast.makeText(it.getContext(), "找不到百度地图或者高德地图", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
