/*
 * Loads the series list for one brand into seriesResult and wraps each outcome in a Resource with
 * a Result state, the same way the brand view model does. The second argument to getSeries is
 * always the constant "1".
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dratetia.module.usedcartrader.api.ValuationApi;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.CarSeries;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.state.Result;
import com.dratetia.support.network.ApiFactory;

import java.util.List;

public final class CarSeriesListViewModel extends ViewModel {

  private final MutableLiveData<Resource<ApiResponse<List<CarSeries>>, Result>> seriesResult = new MutableLiveData<>();

  public final MutableLiveData<Resource<ApiResponse<List<CarSeries>>, Result>> getSeriesResult() {
    return this.seriesResult;
  }

  public final void loadSeries(String brandId) {
    // With a null brandId no request is made and seriesResult keeps its previous value, so
    // observers receive nothing new.
    if (brandId != null) {
      ApiFactory.create(ValuationApi.class).getSeries(brandId, "1").enqueue(new Callback<ApiResponse<List<CarSeries>>>() {
        @Override
        public void onResponse(Call<ApiResponse<List<CarSeries>>> call, Response<ApiResponse<List<CarSeries>>> response) {
          // A present body is paired with Idle; a null response or body becomes Failure(null, 1,
          // null).
          CarSeriesListViewModel.this.getSeriesResult().setValue((response != null ? response.body() : null) == null ? new Resource<>(
              null, new Result.Failure(null, 1, null)) : new Resource<>(response.body(), Result.Idle.INSTANCE));
        }

        @Override
        public void onFailure(Call<ApiResponse<List<CarSeries>>> call, Throwable throwable) {
          // Network or conversion errors pass their throwable into the Failure.
          CarSeriesListViewModel.this.getSeriesResult().setValue(new Resource<>(null, new Result.Failure(throwable)));
        }
      });
    }
  }
}
