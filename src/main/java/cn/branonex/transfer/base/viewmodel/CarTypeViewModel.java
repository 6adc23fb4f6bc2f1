package cn.branonex.transfer.base.viewmodel;

import O00000Oo.O00000Oo_2;

import cn.branonex.transfer.api.CarOwnerApi;
import cn.branonex.transfer.base2.BaseRepository;
import cn.branonex.transfer.extra.network.ApiCall;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.ConfigModel;

import com.dratetia.support.api.ApiFactory;

public final class CarTypeViewModel extends BaseRepository {

    /**
     * Created once per instance, when the object is built.
     */
    private final CarOwnerApi carTypeApi = ApiFactory.create(CarOwnerApi.class);

    /**
     * Each call invokes getPreConfig again and wraps the result in a new ApiCall.
     */
    public final ApiCall<ApiResponse<ConfigModel>> getCarTypes() {
        CarOwnerApi cheZhuApi = this.carTypeApi;
        O00000Oo_2 preConfig = cheZhuApi.getPreConfig();
        return new ApiCall<ApiResponse<ConfigModel>>(preConfig, true);
    }
}
