/*
 * Fetches brand data through Retrofit into two LiveData holders that the UI observes: popular
 * brands, and brands of a given type for the user's saved city. Each load enqueues an asynchronous
 * call, and its callback wraps the outcome in a Resource paired with a Result. A present body
 * gives Idle, a null body gives Failure without a throwable, and a transport error gives Failure
 * carrying the throwable. Earlier calls are not cancelled, so when loads overlap, the last
 * callback to arrive sets the value.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.module.usedcartrader.api.ValuationApi;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.JsonCarBrandData;
import com.dratetia.module.usedcartrader.model.PopularBrandList;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.state.Result;
import com.dratetia.module.usedcartrader.utils.prefs.CityPrefs;
import com.dratetia.support.network.ApiFactory;

import java.util.List;

public final class CarBrandListViewModel extends AndroidViewModel {
    /**
     * Filled only by loadBrandsByType.
     */
    private final MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> brandListResult = new MutableLiveData<>();
    /**
     * Filled only by loadBrands.
     */
    private final MutableLiveData<Resource<ApiResponse<PopularBrandList>, Result>> brandResult = new MutableLiveData<>();

    public CarBrandListViewModel(Application application) {
        super(application);
    }

    public final MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> getBrandListResult() {
        return this.brandListResult;
    }

    public final MutableLiveData<Resource<ApiResponse<PopularBrandList>, Result>> getBrandResult() {
        return this.brandResult;
    }

    public final void loadBrands() {
        ApiFactory.create(UsedCarApi.class).getPopularCarBrands().enqueue(new Callback<ApiResponse<PopularBrandList>>() {
            @Override
            public void onResponse(Call<ApiResponse<PopularBrandList>> call, Response<ApiResponse<PopularBrandList>> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses, so a server error
                // maps to Failure(null, 1, null) rather than to Idle; setValue requires this
                // callback to run on the main thread.
                CarBrandListViewModel.this.getBrandResult().setValue((response != null ? response.body() : null) == null ? new Resource<>(
                    null, new Result.Failure(null, 1, null)) : new Resource<>(response.body(), Result.Idle.INSTANCE));
            }

            @Override
            public void onFailure(Call<ApiResponse<PopularBrandList>> call, Throwable throwable) {
                // The throwable is kept in the Failure so observers can tell network errors apart
                // from empty responses.
                CarBrandListViewModel.this.getBrandResult().setValue(new Resource<>(null, new Result.Failure(throwable)));
            }
        });
    }


    public final void loadBrandsByType(int type) {
        // Passing the application keeps the context non-null; the name is the saved city or, if
        // none is saved, the located city.
        String cityName = CityPrefs.companion.getCityName((Context) getApplication());
        ApiFactory.create(ValuationApi.class).getBrands(cityName, type).enqueue(new Callback<ApiResponse<List<JsonCarBrandData>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<JsonCarBrandData>>> call, Response<ApiResponse<List<JsonCarBrandData>>> response) {
                // Same mapping as the popular-brand callback: a null body gives Failure(null, 1,
                // null), otherwise the body is paired with Idle.
                CarBrandListViewModel.this.getBrandListResult().setValue((response != null ? response.body() : null) == null ? new Resource<>(
                    null, new Result.Failure(null, 1, null)) : new Resource<>(response.body(), Result.Idle.INSTANCE));
            }

            @Override
            public void onFailure(Call<ApiResponse<List<JsonCarBrandData>>> call, Throwable throwable) {
                // Transport failures carry their throwable, unlike the null-body case above.
                CarBrandListViewModel.this.getBrandListResult().setValue(new Resource<>(null, new Result.Failure(throwable)));
            }
        });
    }

}
