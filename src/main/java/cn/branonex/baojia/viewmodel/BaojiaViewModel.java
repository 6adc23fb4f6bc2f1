/*
 * Builds a fresh ApiCall around a city-list request on each call, creating a new service each
 * time; the view model caches nothing.
 */
package cn.branonex.baojia.viewmodel;

import android.app.Application;

import cn.branonex.baojia.api.CityApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.citycar.CityData;
import cn.branonex.baojia.model.citycar.HotCityData;
import cn.branonex.baojia.net.call.ApiCall;

import com.dratetia.support.network.ApiFactory;

public final class BaojiaViewModel extends AppViewModel {
    private final Application application;

    public BaojiaViewModel(Application app) {
        super(app);
        this.application = app;
    }

    public final ApiCall<ApiResponse<CityData>> fetchAllModels() {
        // The largest int is sent as the decimal string "2147483647".
        return new ApiCall<ApiResponse<CityData>>(ApiFactory.create(CityApi.class).getCityList(String.valueOf(Integer.MAX_VALUE)), true);
    }

    public final ApiCall<HotCityData> fetchModels() {
        return new ApiCall<HotCityData>(ApiFactory.create(CityApi.class).getHotCityList(), true);
    }
}
