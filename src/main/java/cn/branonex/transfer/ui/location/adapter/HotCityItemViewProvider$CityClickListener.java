/*
 * Click handler for one hot-city cell. onClick passes the cell's City to the owning provider's
 * callback, which it fetches through the provider's static getter because that field is private.
 */
package cn.branonex.transfer.ui.location.adapter;

import kotlin.jvm.internal.Ref;

import android.view.View;

import cn.branonex.transfer.model.city.City;

final class HotCityItemViewProvider$CityClickListener implements View.OnClickListener {
    final City city;
    final HotCityItemViewProvider provider;
    final HotCityItemViewProvider.ViewHolder holder;
    final Ref.IntRef widthRef;

    @Override
    public final void onClick(View view) {
        // Each tap reports the City captured when the cell was built.
        HotCityItemViewProvider.getClickListener(provider).invoke(city);
    }

    HotCityItemViewProvider$CityClickListener(City city, HotCityItemViewProvider provider, HotCityItemViewProvider.ViewHolder holder, Ref.IntRef widthRef) {
        this.city = city;
        this.provider = provider;
        this.holder = holder;
        this.widthRef = widthRef;
    }
}
