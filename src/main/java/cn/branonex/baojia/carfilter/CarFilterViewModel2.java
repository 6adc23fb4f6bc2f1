/*
 * Exposes car-filter screen data as LiveData. Filter definitions and brand conditions come through
 * the shared CarFilterRepository, while the filtered car list is requested directly from the API
 * using the current city. Each load method starts an asynchronous fetch and returns its field at
 * once, so observers receive the value when the callback sets it. Because each field is a single
 * instance, repeated calls feed the same LiveData and the last reply to arrive wins.
 */
package cn.branonex.baojia.carfilter;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarFilterData;
import cn.branonex.baojia.model.CityInfo;
import cn.branonex.baojia.model.FilterCarList;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.viewmodel.BaseViewModel;

import com.dratetia.support.network.ApiFactory;

import java.util.List;
import java.util.Map;

public final class CarFilterViewModel2 extends BaseViewModel {
    static final KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CarFilterViewModel2.class), "filterModel", "getFilterModel()Lcn/branonex/baojia/repository/carfilter/FilterCarResModel;"))};
    private final MutableLiveData<CarFilterData> filterData = new MutableLiveData<>();
    private final MutableLiveData<FilterCarList> carList = new MutableLiveData<>();
    private final MutableLiveData<List<RankCondition>> conditions = new MutableLiveData<>();
    /**
     * Resolved on first use to the repository singleton, so clearRepository empties caches shared
     * with every other user of that repository.
     */
    private final Lazy repository = LazyKt.lazy(CarFilterViewModel2$InstanceFactory.INSTANCE);

    public final LiveData<CarFilterData> loadFilter(Context context) {
        getRepository().loadFilterData(context, new CarFilterRepository.Callback<CarFilterData>() {
            @Override
            public void onResult(CarFilterData result) {
                // postValue is needed here because the repository calls back from a pool thread,
                // where setValue is not allowed.
                filterData.postValue(result);
            }
        });
        return this.filterData;
    }

    public final LiveData<FilterCarList> loadCarList(Map<String, String> params) {
        // Stays null when AppConfig.cityInfo is unset, and the search is then sent with a null city.
        String cityId = null;
        if (AppConfig.cityInfo != null) {
            CityInfo city = AppConfig.cityInfo;
            cityId = city.getCityId();
        }
        ApiFactory.create(BaojiaApi.class).getSearchList(cityId, params).enqueue(new Callback<ApiResponse<FilterCarList>>() {
            @Override
            public void onFailure(Call<ApiResponse<FilterCarList>> call, Throwable th) {
                // setValue must be called on the main thread; a failure publishes null, which
                // observers cannot tell apart from a reply with no data.
                carList.setValue(null);
            }

            @Override
            public void onResponse(Call<ApiResponse<FilterCarList>> call, Response<ApiResponse<FilterCarList>> response) {
                ApiResponse<FilterCarList> body;
                FilterCarList data;
                if (response != null && (body = response.body()) != null) {
                    data = body.data;
                } else {
                    data = null;
                }
                carList.setValue(data);
            }
        });
        return this.carList;
    }

    public final LiveData<List<RankCondition>> loadBrandConditions() {
        getRepository().getBrands(new CarFilterRepository.Callback<List<RankCondition>>() {
            @Override
            public void onResult(List<RankCondition> list) {
                // The repository may answer synchronously from its cache, in which case the value
                // is set before this method returns the LiveData.
                conditions.setValue(list);
            }
        });
        return this.conditions;
    }

    public final void clearRepository() {
        getRepository().clear();
    }

    private final CarFilterRepository getRepository() {
        Lazy lazy = this.repository;
        KProperty property = properties[0];
        return (CarFilterRepository) lazy.getValue();
    }
}
