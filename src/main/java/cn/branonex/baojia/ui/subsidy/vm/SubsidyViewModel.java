/*
 * Holds the network data of the subsidy screen as LiveData. Two inputs drive requests.
 * setPriceVisible maps a boolean through switchMap to a noticeSwitch request. setCarStyleId maps a
 * style id, together with the stored city code, to a style subsidy request. A third source, for
 * the isNotice call, is built once in the constructor and exposed as it is. Because each input
 * uses switchMap, a new value drops the source for the previous one, and only the latest request's
 * result reaches observers.
 */
package cn.branonex.baojia.ui.subsidy.vm;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.branonex.baojia.api.ElectroCarApi;
import cn.branonex.transfer.extra.livedata.RetrofitLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.entity.CarSubsidyInfo;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;
import cn.branonex.baojia.utils.prefs.NewEnergyCarPrefs;

import com.dratetia.support.network.ApiFactory;

import java.util.Map;

public final class SubsidyViewModel extends AndroidViewModel {
    private final Application app;
    /**
     * Created eagerly with true as its second argument and without enqueueCall, unlike the
     * per-input sources below.
     */
    private final RetrofitLiveData<ApiResponse<Map<String, String>>> attributesSource;
    private final LiveData<Resource<BaseModel, Result>> carInfoLiveData;
    private final MutableLiveData<String> carStyleIdLiveData;
    private final LiveData<Resource<ApiResponse<CarSubsidyInfo>, Result>> carTypesLiveData;
    private final MutableLiveData<Boolean> priceVisibleLiveData;

    public SubsidyViewModel(Application app) {
        super(app);
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.app = app;
        this.carStyleIdLiveData = new MutableLiveData();
        this.priceVisibleLiveData = new MutableLiveData();
        this.attributesSource = new RetrofitLiveData(ApiFactory.create(ElectroCarApi.class).isNotice(), true);
        this.carInfoLiveData = Transformations.switchMap(this.priceVisibleLiveData, new Function<Boolean, LiveData<Resource<BaseModel, Result>>>() {
            @Override
            public RetrofitLiveData<BaseModel> apply(Boolean enable) {
                Intrinsics.checkExpressionValueIsNotNull((Object) enable, "it");
                // The API takes the flag as text: true becomes "1" and false becomes "0".
                String str = enable.booleanValue() ? "1" : "0";
                return fetchCarInfo(str);
            }
        });
        this.carTypesLiveData = Transformations.switchMap(this.carStyleIdLiveData, new Function<String, LiveData<Resource<ApiResponse<CarSubsidyInfo>, Result>>>() {
            @Override
            public RetrofitLiveData<ApiResponse<CarSubsidyInfo>> apply(String it) {
                SubsidyViewModel subsidyViewModel = SubsidyViewModel.this;
                Intrinsics.checkExpressionValueIsNotNull((Object) it, "it");
                return subsidyViewModel.fetchCarTypes(it);
            }
        });
    }

    public final RetrofitLiveData<ApiResponse<Map<String, String>>> getAttributes() {
        return this.attributesSource;
    }

    public final LiveData<Resource<BaseModel, Result>> getCarInfoLiveData() {
        return this.carInfoLiveData;
    }

    public final LiveData<Resource<ApiResponse<CarSubsidyInfo>, Result>> getCarTypesLiveData() {
        return this.carTypesLiveData;
    }

    public final void setCarStyleId(String carStyleId) {
        Intrinsics.checkParameterIsNotNull(carStyleId, "carStyleId");
        // postValue may be called from any thread; the value reaches carTypesLiveData on the main
        // thread, and if several ids are posted before that, only the last one triggers a request.
        this.carStyleIdLiveData.postValue(carStyleId);
    }

    public final void setPriceVisible(boolean enable) {
        // The same posting rule as setCarStyleId applies: several calls made before the main
        // thread runs collapse to the final boolean.
        this.priceVisibleLiveData.postValue(Boolean.valueOf(enable));
    }

    private final RetrofitLiveData<ApiResponse<CarSubsidyInfo>> fetchCarTypes(String styleId) {
        // The city code is read at request time, so a city changed in prefs applies from the next
        // setCarStyleId and not to requests already made.
        String cityId = NewEnergyCarPrefs.instance.getCityCode(this.app);
        // Kotlin default-argument constructor
        return new RetrofitLiveData(ApiFactory.create(ElectroCarApi.class).getStyleSubsidy(cityId, styleId), false, 2, null).enqueueCall();
    }

    private final RetrofitLiveData<BaseModel> fetchCarInfo(String isRec) {
        return new RetrofitLiveData(ApiFactory.create(ElectroCarApi.class).noticeSwitch(isRec), false, 2, null).enqueueCall();
    }
}
