/*
 * Repository with one loader that wraps the TradeInApi preConfig call in an ApiLiveData; the API
 * proxy is created from ApiManager once per repository instance.
 */
package cn.branonex.transfer.viewmodel.repository;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import cn.branonex.transfer.api.TradeInApi;
import cn.branonex.transfer.extra.livedata.ApiLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.ConfigModel;
import cn.branonex.transfer.viewmodel2.BaseViewModel;

import com.dratetia.support.hosts.ApiManager;

public final class CheZhuRepository extends BaseViewModel {

    private final TradeInApi cheZhuApi = ApiManager.create(TradeInApi.class);

    public final ApiLiveData<ApiResponse<ConfigModel>> loadMainData() {
        TradeInApi cheZhuApi = this.cheZhuApi;
        // Throws if the proxy is null, before the call is built.
        Intrinsics.checkExpressionValueIsNotNull(cheZhuApi, "cheZhuApi");
        Call<ApiResponse<ConfigModel>> preConfig = cheZhuApi.preConfig();
        return new ApiLiveData<ApiResponse<ConfigModel>>(preConfig, true);
    }
}
