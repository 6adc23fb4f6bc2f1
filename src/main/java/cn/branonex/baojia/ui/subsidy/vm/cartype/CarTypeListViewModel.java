/*
 * Holds the data behind a car-type selection screen and fetches it over the network through the
 * ElectroCarApi service. Three load methods each enqueue a Retrofit call and publish the outcome
 * into their own MutableLiveData as a Resource that pairs the response body with a NetworkState,
 * so observers see either Success with data or Error. Series detail works differently:
 * selectSeries posts an id into seriesIdData, and a switchMap turns each new id into a fresh
 * CallLiveData request exposed through getCarTypeDetail. Banner data is derived the same way from
 * bannerData, rebuilt from a fixed JSON string whenever bannerData emits.
 */
package cn.branonex.baojia.ui.subsidy.vm.cartype;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.branonex.baojia.api.ElectroCarApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.citycar.BannerInfo;
import cn.branonex.baojia.model.citycar.CarBrand;
import cn.branonex.baojia.model.citycar.JsonCarSeriesGroupData;
import cn.branonex.baojia.model.citycar.CarTypeDetail;
import cn.branonex.baojia.model.citycar.HotBrand;
import cn.branonex.baojia.model.citycar.IconItem;
import cn.branonex.baojia.model.citycar.MainHotCarModel;
import cn.branonex.baojia.net.livedata.CallLiveData;
import cn.branonex.baojia.state.NetworkState;
import cn.branonex.baojia.state.Resource;
import cn.branonex.baojia.utils.GsonUtils;

import com.dratetia.support.network.ApiFactory;

import java.util.List;

public final class CarTypeListViewModel extends AndroidViewModel {

    private final Application application;

    /**
     * Input for the detail switchMap; each series id posted here starts a new detail request.
     */
    private final MutableLiveData<String> seriesIdData;

    // 所有品牌
    private final MutableLiveData<Resource<ApiResponse<List<CarBrand>>, NetworkState>> carTypeResult;

    // 品牌下的车系
    private final MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, NetworkState>> brandResult;

    /**
     * Filled by loadSeriesList with the hot-brand list.
     */
    private final MutableLiveData<Resource<ApiResponse<List<HotBrand>>, NetworkState>> seriesResult;

    // 车型数据
    private final MutableLiveData<List<MainHotCarModel>> carTypeList;
    private final MutableLiveData<List<IconItem>> carTypeFilter;
    /**
     * Changes only when seriesIdData does; switchMap drops the previous request's LiveData, so
     * observers only see the result for the latest id.
     */
    private final LiveData<Resource<ApiResponse<CarTypeDetail>, NetworkState>> carTypeDetail;

    // Banner数据
    private final MutableLiveData<BannerInfo> bannerData;
    /**
     * Switches to a new loadBanner result each time bannerData emits; the emitted BannerInfo
     * itself is ignored.
     */
    private LiveData<BannerInfo> banner;

    /**
     * Produced by switchMap, which only watches seriesIdData while this LiveData has active
     * observers.
     */
    public final LiveData<Resource<ApiResponse<CarTypeDetail>, NetworkState>> getCarTypeDetail() {
        return this.carTypeDetail;
    }

    public final MutableLiveData<Resource<ApiResponse<List<CarBrand>>, NetworkState>> getCarTypeResult() {
        return this.carTypeResult;
    }

    public final MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, NetworkState>> getBrandResult() {
        return this.brandResult;
    }

    public final MutableLiveData<Resource<ApiResponse<List<HotBrand>>, NetworkState>> getSeriesResult() {
        return this.seriesResult;
    }

    /**
     * Parses the banner config with the exclusion Gson and wraps it in a new LiveData. setValue
     * runs synchronously, so this must be called on the main thread. If the string is empty or
     * "0", the LiveData is returned with no value, and observers receive nothing.
     */
    private final MutableLiveData<BannerInfo> loadBanner() {
        String confStr = "{\"img\":\"https://static.cdn.example/img/banner_640_160.jpg\",\"link\":\"http://www.baidu.com\"}";
        MutableLiveData observableLiveData = new MutableLiveData();
        if (confStr.length() > 0 && !Intrinsics.areEqual((Object) confStr, (Object) "0")) {
            BannerInfo info = GsonUtils.getExclusionGson().fromJson(confStr, BannerInfo.class);
            observableLiveData.setValue(info);
        }
        return observableLiveData;
    }

    public CarTypeListViewModel(Application app) {
        super(app);
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.application = app;
        this.seriesIdData = new MutableLiveData();
        this.carTypeResult = new MutableLiveData();
        this.brandResult = new MutableLiveData();
        this.seriesResult = new MutableLiveData();
        this.carTypeList = new MutableLiveData();
        this.carTypeFilter = new MutableLiveData();

        // Maps each id from seriesIdData to a new request LiveData. Because switchMap unsubscribes
        // from the previous one, a slow response for an earlier id cannot overwrite a later one.
        LiveData bindObservableData = Transformations.switchMap((LiveData) this.seriesIdData, new Function() {
            @Override
            public Object apply(Object input) {
                return switchToCarType((String) input);
            }

            public final CallLiveData<ApiResponse<CarTypeDetail>> switchToCarType(String seriesId) {
                CarTypeListViewModel model = CarTypeListViewModel.this;
                // Throws if a null id reaches this point; selectSeries already rejects null before
                // posting.
                Intrinsics.checkExpressionValueIsNotNull((Object) seriesId, "it");
                return model.createCarTypeRequest(seriesId);
            }
        });

        Intrinsics.checkExpressionValueIsNotNull(bindObservableData, "Transformations.switchMa\u2026moteCarTypeList(it)\n    }");
        this.carTypeDetail = bindObservableData;
        this.bannerData = new MutableLiveData();

        LiveData switchMap = Transformations.switchMap((LiveData) this.bannerData, new Function() {
            @Override
            public Object apply(Object input) {
                return mapBanner((BannerInfo) input);
            }

            public final MutableLiveData<BannerInfo> mapBanner(BannerInfo bannerInfo) {
                return CarTypeListViewModel.this.loadBanner();
            }
        });
        this.banner = switchMap;
    }

    /**
     * Fetches hot brands into seriesResult. setValue inside the callbacks relies on Retrofit
     * delivering them on the Android main thread.
     */
    public final void loadSeriesList() {
        ElectroCarApi apiCallerService = ApiFactory.create(ElectroCarApi.class);

        apiCallerService.getHotBrands().enqueue(
                (Callback<ApiResponse<List<HotBrand>>>) new Callback<ApiResponse<List<HotBrand>>>() {

                    @Override
                    public void onFailure(Call<ApiResponse<List<HotBrand>>> call, Throwable t) {
                        // On a transport failure, data is null and the Error carries the
                        // throwable.
                        getSeriesResult().setValue(new Resource((Object) null, new NetworkState.Error(t)));
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<List<HotBrand>>> call, Response<ApiResponse<List<HotBrand>>> response) {
                        // A response with a null body, which Retrofit returns for non-2xx
                        // statuses, becomes an Error without a throwable. Otherwise the body is
                        // passed on as Success without inspecting its contents.
                        getSeriesResult().setValue(((response != null ? (ApiResponse) response.body() : null) == null ? new Resource((Object) null, new NetworkState.Error()) : new Resource(response.body(), NetworkState.Success.INSTANCE)));
                    }
                });

    }

    /**
     * Same pattern as loadSeriesList, but for the full brand list into carTypeResult.
     */
    public final void loadCarTypeResults() {
        ElectroCarApi apiCallerService = ApiFactory.create(ElectroCarApi.class);

        apiCallerService.getBrandList().enqueue(
                (Callback<ApiResponse<List<CarBrand>>>) new Callback<ApiResponse<List<CarBrand>>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<List<CarBrand>>> call, Throwable t) {
                        getCarTypeResult().setValue(new Resource((Object) null, new NetworkState.Error(t)));
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<List<CarBrand>>> call, Response<ApiResponse<List<CarBrand>>> response) {
                        getCarTypeResult().setValue(
                                ((response != null ? (ApiResponse) response.body() : null) == null
                                        ? new Resource((Object) null, new NetworkState.Error())
                                        : new Resource(response.body(), NetworkState.Success.INSTANCE)));
                    }
                });

    }

    /**
     * Loads the series groups for the given id into brandResult. A null id does nothing, so
     * brandResult keeps its previous value and no loading or error state is published.
     */
    public final void loadBrandResults(String buyerId) {
        if (buyerId != null) {
            ElectroCarApi apiCallerService = ApiFactory.create(ElectroCarApi.class);

            apiCallerService.getSeriesList(buyerId).enqueue(
                    (Callback<ApiResponse<List<JsonCarSeriesGroupData>>>) new Callback<ApiResponse<List<JsonCarSeriesGroupData>>>() {
                        @Override
                        public void onFailure(Call<ApiResponse<List<JsonCarSeriesGroupData>>> call, Throwable t) {
                            getBrandResult().setValue(new Resource((Object) null, new NetworkState.Error(t)));
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<List<JsonCarSeriesGroupData>>> call, Response<ApiResponse<List<JsonCarSeriesGroupData>>> response) {
                            getBrandResult().setValue(
                                    ((response != null ? (ApiResponse) response.body() : null) == null
                                            ? new Resource((Object) null, new NetworkState.Error())
                                            : new Resource(response.body(), NetworkState.Success.INSTANCE)));

                        }
                    });
        }

    }

    /**
     * postValue can be called from any thread. If several calls land within one main-loop cycle,
     * only the last id is kept, so the ids in between never trigger a request.
     */
    public final void selectSeries(String seriesId) {
        Intrinsics.checkParameterIsNotNull(seriesId, "seriesId");
        this.seriesIdData.postValue(seriesId);
    }

    /**
     * Builds the detail request for one series id; the returned CallLiveData is what switchMap
     * hands to detail observers.
     */
    private final CallLiveData<ApiResponse<CarTypeDetail>> createCarTypeRequest(String s) {
        ElectroCarApi electroCarApi = ApiFactory.create(ElectroCarApi.class);
        return new CallLiveData(electroCarApi.getSeriesDetail(s), false).enqueue();
    }

    @Override
    protected void onCleared() {
    }

}
