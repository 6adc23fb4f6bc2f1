/*
 * Repository over two APIs. getCityData wraps a TradeInApi source-list request for the given city
 * in an ApiLiveData for the caller to observe. sendTrackingUrl fires a DynamicApi request to the
 * given URL and drops its outcome. Both proxies are created once when the repository is built.
 */
package cn.branonex.transfer.viewmodel.repository;

import kotlin.jvm.internal.Intrinsics;

import cn.branonex.transfer.api.DynamicApi;
import cn.branonex.transfer.api.TradeInApi;
import cn.branonex.transfer.extra.livedata.ApiLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.SellCarUsedCarModel;
import cn.branonex.transfer.viewmodel2.BaseViewModel;

import com.dratetia.support.hosts.ApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CityRepository extends BaseViewModel {

    private final TradeInApi cheZhuApi = ApiManager.create(TradeInApi.class);
    private final DynamicApi searchApi = ApiManager.create(DynamicApi.class);

    public final ApiLiveData<ApiResponse<SellCarUsedCarModel>> getCityData(String city) {
        Intrinsics.checkParameterIsNotNull(city, "city");
        Call<ApiResponse<SellCarUsedCarModel>> call2 = this.cheZhuApi.shcCarSources(city);
        return new ApiLiveData<ApiResponse<SellCarUsedCarModel>>(call2, true);
    }

    public final void sendTrackingUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Call<Void> call = this.searchApi.fetchDynamic(url);
        // enqueue runs the request asynchronously; both callbacks are empty, so success, HTTP
        // errors and network failures are all ignored.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

}
