/*
 * Loads area data and hot-city data from ElectroCarApi, each wrapped in a NetworkLiveData for
 * observers. Each call asks ApiFactory for a service and returns a fresh NetworkLiveData, so
 * repeated calls issue separate requests with no shared state between them.
 */
package com.dratetia.module.usedcartrader.callback;

import android.app.Application;

import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import com.dratetia.module.usedcartrader.api.ElectroCarApi;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.AreaItem;
import com.dratetia.module.usedcartrader.model.JsonHotCityData;
import com.dratetia.support.network.ApiFactory;

import kotlin.jvm.internal.Intrinsics;

public final class UsedCarViewModel {

    private final Application app;

    public UsedCarViewModel(Application app) {
        super();
        // A null Application is rejected here by throwing, before any field is set.
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.app = app;
    }

    public final NetworkLiveData<ApiResponse<AreaItem>> loadAllCars() {
        // The area request is keyed by the largest int, sent as the string "2147483647".
        String id = String.valueOf(Integer.MAX_VALUE);
        ElectroCarApi service = ApiFactory.create(ElectroCarApi.class);
        return new NetworkLiveData<ApiResponse<AreaItem>>(service.getArea(id), true);
    }

    public final NetworkLiveData<JsonHotCityData> loadSubscribedCars() {
        ElectroCarApi service = ApiFactory.create(ElectroCarApi.class);
        return new NetworkLiveData<JsonHotCityData>(service.getHotCity(), true);
    }
}
