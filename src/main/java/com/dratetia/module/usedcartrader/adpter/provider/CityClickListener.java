/*
 * Passes the tapped hot city to the click callback held by its HotCityItemViewProvider, so the
 * provider's owner decides what a selection does.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.CityModel;

final class CityClickListener implements View.OnClickListener {
    final CityModel city;
    final HotCityItemViewProvider provider;
    final HotCityItemViewProvider.ViewHolder holder;

    @Override
    public final void onClick(View v) {
        // The callback is read from the provider when the tap happens, not when the listener is
        // built.
        HotCityItemViewProvider.getClickListener(provider).invoke(city);
    }

    CityClickListener(CityModel cityModel,
                      HotCityItemViewProvider hotCityItemViewProvider,
                      HotCityItemViewProvider.ViewHolder viewHolder) {
        this.city = cityModel;
        this.provider = hotCityItemViewProvider;
        this.holder = viewHolder;
    }
}
