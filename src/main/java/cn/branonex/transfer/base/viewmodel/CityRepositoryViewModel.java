/*
 * Holds a CarOwnerApi and a DynamicApi, both created with the object. getCityList turns a city
 * string into a RetrofitLiveData over getShcCarSources. postUrl sends getUrl in the background and
 * gives the caller nothing back.
 */
package cn.branonex.transfer.base.viewmodel;

import cn.branonex.transfer.api.CarOwnerApi;
import cn.branonex.transfer.api.DynamicApi;
import cn.branonex.transfer.base2.BaseRepository;
import cn.branonex.transfer.extra.livedata.RetrofitLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.SellCarUsedCarModel;

import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cache.EmptyCallback;

public final class CityRepositoryViewModel extends BaseRepository {

    private final CarOwnerApi cheZhuApi = ApiFactory.create(CarOwnerApi.class);

    private final DynamicApi cityApi = ApiFactory.create(DynamicApi.class);

    /**
     * 查询列表
     */
    public final RetrofitLiveData<ApiResponse<SellCarUsedCarModel>> getCityList(String city) {
        // The city string goes to getShcCarSources unchanged.
        return new RetrofitLiveData<ApiResponse<SellCarUsedCarModel>>(this.cheZhuApi.getShcCarSources(city), true);
    }

    /**
     * 请求指定地址，不处理结果
     */
    public final void postUrl(String url) {
        // enqueue returns at once and the result goes to an EmptyCallback, so postUrl has no
        // result, status or error to report.
        this.cityApi.getUrl(url).enqueue(new EmptyCallback<>());
    }
}
