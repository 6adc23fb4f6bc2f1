/*
 * Wraps two ElectrocarApi requests in ApiCall objects: the area list and the hot-city group. Each
 * getter builds a fresh API instance through ApiFactory, and no request state is kept between
 * calls.
 */
package cn.branonex.transfer.base.repository;

import android.app.Application;

import cn.branonex.transfer.api.ElectrocarApi;
import cn.branonex.transfer.base2.AppBaseViewModel;
import cn.branonex.transfer.extra.network.ApiCall;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.city.CityListData;
import cn.branonex.transfer.model.city.HotCityGroup;

import com.dratetia.support.api.ApiFactory;

public final class HomeRepository extends AppBaseViewModel {

    /**
     * Holds the Application given to the constructor, which also passes it to the superclass.
     */
    private final Application application3;

    public HomeRepository(Application application) {
        super(application);
        this.application3 = application;
    }
    public final ApiCall<ApiResponse<CityListData>> getCarSeries() {
        // The argument is the decimal text of Integer.MAX_VALUE, "2147483647".
        return new ApiCall<>(ApiFactory.create(ElectrocarApi.class).getArea(String.valueOf(Integer.MAX_VALUE)), true);
    }

    public final ApiCall<HotCityGroup> getCarBrands() {
        return new ApiCall<>(ApiFactory.create(ElectrocarApi.class).getHotCity(), true);
    }
}
