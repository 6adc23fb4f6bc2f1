package cn.branonex.baojia.ui.subsidy.vm;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.branonex.baojia.api.SubsidyApi;
import cn.branonex.baojia.arch.livedata.ObservableData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarInfoResponse;
import cn.branonex.baojia.model.subsidy.CarTypeList;
import cn.branonex.baojia.resource.Resource;
import cn.branonex.baojia.resource.ResourceStatus;
import cn.branonex.baojia.utils.prefs.LocationPrefs;

import com.dratetia.support.network.ApiFactory;

import java.util.Map;

/**
 * Holds the subsidy screen's data. Car info reloads when price visibility changes, and car types
 * reload when the style id changes.
 */
public final class SubsidyViewModel extends AndroidViewModel {
    private final Application app;
    private final ObservableData<ApiResponse<Map<String, String>>> attributesSource;
    private final LiveData<Resource<CarInfoResponse, ResourceStatus>> carInfoLiveData;
    private final MutableLiveData<String> carStyleIdLiveData;
    private final LiveData<Resource<ApiResponse<CarTypeList>, ResourceStatus>> carTypesLiveData;
    private final MutableLiveData<Boolean> priceVisibleLiveData;

    public SubsidyViewModel(Application app) {
        super(app);
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.app = app;
        this.carStyleIdLiveData = new MutableLiveData();
        this.priceVisibleLiveData = new MutableLiveData();
        // Built once per ViewModel and passed true, unlike the other sources, which use the
        // default and call load().
        this.attributesSource = new ObservableData(ApiFactory.create(SubsidyApi.class).getAttributes(), true);
        // Each new priceVisible value sends a new car info request. switchMap drops the previous
        // one, so only the latest result is delivered.
        this.carInfoLiveData = Transformations.switchMap(this.priceVisibleLiveData, new Function<Boolean, LiveData<Resource<CarInfoResponse, ResourceStatus>>>() {
            @Override
            public ObservableData<CarInfoResponse> apply(Boolean enable) {
                Intrinsics.checkExpressionValueIsNotNull((Object) enable, "it");
                // The API gets the flag as the string "1" or "0".
                String str = enable.booleanValue() ? "1" : "0";
                return fetchCarInfo(str);
            }
        });
        // Car types are requested only after setCarStyleId has been called.
        this.carTypesLiveData = Transformations.switchMap(this.carStyleIdLiveData, new Function<String, LiveData<Resource<ApiResponse<CarTypeList>, ResourceStatus>>>() {
            @Override
            public ObservableData<ApiResponse<CarTypeList>> apply(String it) {
                SubsidyViewModel subsidyViewModel = SubsidyViewModel.this;
                Intrinsics.checkExpressionValueIsNotNull((Object) it, "it");
                return subsidyViewModel.fetchCarTypes(it);
            }
        });
    }

    public final ObservableData<ApiResponse<Map<String, String>>> getAttributes() {
        return this.attributesSource;
    }

    public final LiveData<Resource<CarInfoResponse, ResourceStatus>> getCarInfoLiveData() {
        return this.carInfoLiveData;
    }

    public final LiveData<Resource<ApiResponse<CarTypeList>, ResourceStatus>> getCarTypesLiveData() {
        return this.carTypesLiveData;
    }

    public final void setCarStyleId(String carStyleId) {
        Intrinsics.checkParameterIsNotNull(carStyleId, "carStyleId");
        // postValue can be called from any thread. If several values are posted before the main
        // thread runs, only the last one is delivered, so some requests are never made.
        this.carStyleIdLiveData.postValue(carStyleId);
    }

    public final void setPriceVisible(boolean enable) {
        this.priceVisibleLiveData.postValue(Boolean.valueOf(enable));
    }

    private final ObservableData<ApiResponse<CarTypeList>> fetchCarTypes(String styleId) {
        // The city id is read each time a request starts, so a city change takes effect on the
        // next style id.
        String cityId = LocationPrefs.Companion.getCityId(this.app);
        // Kotlin default-argument constructor
        return new ObservableData(ApiFactory.create(SubsidyApi.class).getCarTypes(cityId, styleId), false, 2, null).load();
    }

    private final ObservableData<CarInfoResponse> fetchCarInfo(String isRec) {
        return new ObservableData(ApiFactory.create(SubsidyApi.class).getCarInfo(isRec), false, 2, null).load();
    }
}
