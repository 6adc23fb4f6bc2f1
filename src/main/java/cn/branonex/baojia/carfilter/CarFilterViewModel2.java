package cn.branonex.baojia.carfilter;

import O000000o.O00000oO.O00000Oo.O000O0OO;
import O000000o.O00000o_2;
import O000000o.O0000O0o.O0000O0o;
import O000000o.O0000O0o_2;

import O00000Oo.O00000Oo_2;
import O00000Oo.O00000o;
import O00000Oo.O00oOooO;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.api.ApiBaojia;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarFilterData;
import cn.branonex.baojia.model.CityInfo;
import cn.branonex.baojia.model.FilterCarList;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.repository.BaseViewModel;

import com.dratetia.support.data.ApiFactory;

import java.util.List;
import java.util.Map;

/**
 * Each method returns the same LiveData holder on every call, so repeated calls overwrite the
 * value that observers see.
 */
public final class CarFilterViewModel2 extends BaseViewModel {
    static final O0000O0o[] properties = new O0000O0o[]{(O0000O0o) O000O0OO.O000000o(new O000000o.O00000oO.O00000Oo.O00oOooO(O000O0OO.O000000o(CarFilterViewModel2.class), "filterModel", "getFilterModel()Lcn/branonex/baojia/repository/carfilter/FilterCarResModel;"))};
    private final MutableLiveData<CarFilterData> filterData = new MutableLiveData<>();
    private final MutableLiveData<FilterCarList> carList = new MutableLiveData<>();
    private final MutableLiveData<List<RankCondition>> conditions = new MutableLiveData<>();
    private final O00000o_2 repository = O0000O0o_2.O000000o(CarFilterViewModel2$InstanceFactory.INSTANCE);

    public final LiveData<CarFilterData> loadFilter(Context context) {
        getRepository().loadFilterData(context, new CarFilterRepository.Callback<CarFilterData>() {
            @Override
            public void onResult(CarFilterData result) {
                // postValue, not setValue, because the repository calls back from an AsyncTask
                // pool thread. If several posts land before the main thread runs, only the last is
                // delivered.
                filterData.postValue(result);
            }
        });
        return this.filterData;
    }

    public final LiveData<FilterCarList> loadConditions(Map<String, String> params) {
        // Stays null when AppConfig.city is unset, and the search is then sent with a null city.
        String cityId = null;
        if (AppConfig.city != null) {
            CityInfo city = AppConfig.city;
            cityId = city.getCityId();
        }
        ApiFactory.create(ApiBaojia.class).searchCarList(cityId, params).O000000o(new O00000o<ApiResponse<FilterCarList>>() {
            @Override
            public void onFailure(O00000Oo_2<ApiResponse<FilterCarList>> call, Throwable th) {
                // Observers get null both here and for a missing response body, so they must
                // handle null.
                carList.setValue(null);
            }

            @Override
            public void onResponse(O00000Oo_2<ApiResponse<FilterCarList>> call, O00oOooO<ApiResponse<FilterCarList>> response) {
                ApiResponse<FilterCarList> body;
                FilterCarList data;
                if (response != null && (body = response.O00000Oo()) != null) {
                    data = body.data;
                } else {
                    data = null;
                }
                carList.setValue(data);
            }
        });
        return this.carList;
    }

    public final LiveData<List<RankCondition>> clear() {
        // After the first successful request, brands come from the repository cache, not the
        // network.
        getRepository().getBrands(new CarFilterRepository.Callback<List<RankCondition>>() {
            @Override
            public void onResult(List<RankCondition> list) {
                conditions.setValue(list);
            }
        });
        return this.conditions;
    }

    public final void getLazyInstance() {
        // The repository is shared, so clearing it makes every view model that uses it reload.
        getRepository().clear();
    }

    private final CarFilterRepository getRepository() {
        O00000o_2 lazy = this.repository;
        O0000O0o property = properties[0];
        return (CarFilterRepository) lazy.O000000o();
    }
}
