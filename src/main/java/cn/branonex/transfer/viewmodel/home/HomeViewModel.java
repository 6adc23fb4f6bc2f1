/*
 * View model whose two loaders each build a Retrofit call on an ElectroCarApi proxy and wrap it in
 * an ApiLiveData for the caller to observe. loadRecommendedCars requests area data and
 * loadCarSeries requests hot city data.
 */
package cn.branonex.transfer.viewmodel.home;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;

import cn.branonex.transfer.api.ElectroCarApi;
import cn.branonex.transfer.extra.livedata.ApiLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.city.JsonCityData;
import cn.branonex.transfer.model.city.JsonHotCityData;
import cn.branonex.transfer.viewmodel2.AppViewModel;

import com.dratetia.support.hosts.ApiManager;

import retrofit2.Call;

public final class HomeViewModel extends AppViewModel {

    private final Application application2;

    public HomeViewModel(Application app) {
        super(app);
        Intrinsics.checkParameterIsNotNull(app, "app");
        application2 = app;
    }

    public final ApiLiveData<ApiResponse<JsonCityData>> loadRecommendedCars() {
        // The area request uses Integer.MAX_VALUE as its id, sent as the string "2147483647".
        String categoryId = String.valueOf(Integer.MAX_VALUE);
        Call<ApiResponse<JsonCityData>> carLibraryListData = ApiManager.create(ElectroCarApi.class).getArea(categoryId);
        return new ApiLiveData(carLibraryListData, true);
    }

    public final ApiLiveData<JsonHotCityData> loadCarSeries() {
        return new ApiLiveData(ApiManager.create(ElectroCarApi.class).getHotCity(), true);
    }
}
