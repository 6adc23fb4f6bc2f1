/*
 * Fetches a used-car listing for a city and exposes it together with its loading state. Setting
 * city drives a switchMap to repository.getCityList(). The mapped step publishes each Resource's
 * ViewState to loadState and emits the data only for the Loading state, and null for any other
 * state.
 */
package cn.branonex.transfer.viewmodel.main;

import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import cn.branonex.transfer.base.viewmodel.CityRepositoryViewModel;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.SellCarUsedCarModel;
import cn.branonex.transfer.utils.RemoteDataResult;
import cn.branonex.transfer.utils.RemoteDataResultKt;
import cn.branonex.transfer.viewmodel.ViewState;

public final class UsedCarListViewModel extends ViewModel {

    private final CityRepositoryViewModel repository = new CityRepositoryViewModel();
    private final MutableLiveData<String> city = new MutableLiveData<String>();
    private final LiveData<SellCarUsedCarModel> carList;
    private final MutableLiveData<ViewState> loadState = new MutableLiveData<ViewState>();

    public UsedCarListViewModel() {
        LiveData<Resource<ApiResponse<SellCarUsedCarModel>, Result>> used = Transformations.switchMap(
            city, new android.arch.core.util.Function<String, LiveData<Resource<ApiResponse<SellCarUsedCarModel>, Result>>>() {
            @Override
            public LiveData<Resource<ApiResponse<SellCarUsedCarModel>, Result>> apply(String input) {
                return repository.getCityList(input);
            }
        });
        // The mapping runs only while carList has an active observer, so loadState is updated only
        // while something observes carList.
        carList = Transformations.map(used,
            new android.arch.core.util.Function<Resource<ApiResponse<SellCarUsedCarModel>, Result>, SellCarUsedCarModel>() {
                @Override
                public SellCarUsedCarModel apply(Resource<ApiResponse<SellCarUsedCarModel>, Result> input) {
                    RemoteDataResult<SellCarUsedCarModel> result = RemoteDataResultKt
                        .toRemoteDataResult(input, 0);
                    SellCarUsedCarModel data = result.getData();
                    ViewState state = result.getLoadingState();
                    loadState.setValue(state);
                    return Intrinsics.areEqual(state, ViewState.Loading.INSTANCE) ?
                        data : null;
                }
            });
    }

    public final LiveData<SellCarUsedCarModel> getCarList() {
        return carList;
    }

    public final LiveData<ViewState> getLoadStates() {
        return loadState;
    }

    public final void setCity(String city) {
        // A null city is rejected by the Kotlin parameter check before any request starts.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(city, "city");
        this.city.setValue(city);
    }

    /**
     * 刷新城市
     */
    public final void refreshCity() {
        // Posting the same value again makes switchMap call getCityList() again, because LiveData
        // dispatches even an unchanged value; when no city has been set, nothing happens.
        if (city.getValue() != null) {
            city.setValue(city.getValue());
        }
    }

    public final void loadCars(String url) {
        // A null url is ignored. Any other url is handed to repository.postUrl, and this call does
        // not touch city, so carList is not re-triggered by it.
        if (url == null) {
            return;
        }
        repository.postUrl(url);
    }
}
