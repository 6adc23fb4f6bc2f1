/*
 * Click listener for one hot-city label. It keeps the city, the provider and the holder, and on a
 * tap it gets the provider's click function through the static getter and calls it with that city.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import android.view.View;

import cn.branonex.baojia.model.citycar.CityModel;

final class HotCityClickListener implements View.OnClickListener {
    final CityModel cityModel;
    final HotCityItemViewProvider provider;
    final HotCityItemViewProvider.ViewHolder holder;

    @Override
    public final void onClick(View view) {
        HotCityItemViewProvider.getClickListener(provider).invoke(cityModel);
    }

    HotCityClickListener(CityModel cityModel, HotCityItemViewProvider provider, HotCityItemViewProvider.ViewHolder holder) {
        this.cityModel = cityModel;
        this.provider = provider;
        this.holder = holder;
    }
}
