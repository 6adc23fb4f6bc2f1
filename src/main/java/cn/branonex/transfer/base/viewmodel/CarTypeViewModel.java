/*
 * Exposes CarOwnerApi's getPreConfig request as a RetrofitLiveData, using one API instance that is
 * created when the object is built.
 */
package cn.branonex.transfer.base.viewmodel;

import retrofit2.Call;

import cn.branonex.transfer.api.CarOwnerApi;
import cn.branonex.transfer.base2.BaseRepository;
import cn.branonex.transfer.extra.livedata.RetrofitLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.ConfigModel;

import com.dratetia.support.network.ApiFactory;

public final class CarTypeViewModel extends BaseRepository {

    /**
     * Created once per object by ApiFactory and shared by every getCarTypes call, which reads it
     * through a local copy.
     */
    private final CarOwnerApi carTypeApi = ApiFactory.create(CarOwnerApi.class);

    /**
     * Each call invokes getPreConfig again and wraps the result in a new RetrofitLiveData.
     */
    public final RetrofitLiveData<ApiResponse<ConfigModel>> getCarTypes() {
        CarOwnerApi cheZhuApi = this.carTypeApi;
        Call preConfig = cheZhuApi.getPreConfig();
        return new RetrofitLiveData<ApiResponse<ConfigModel>>(preConfig, true);
    }
}
