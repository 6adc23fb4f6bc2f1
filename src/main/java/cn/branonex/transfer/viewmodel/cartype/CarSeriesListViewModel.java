/*
 * Loads the car series groups for one brand and publishes them through a single LiveData. Two
 * loaders call different endpoints, one by master brand id and one through the valuation API, but
 * both write into seriesList, so observers see whichever response arrived last. Each asynchronous
 * callback wraps the body in a Resource with Result.Idle. It passes null with Result.Error when
 * the body is missing or the call fails.
 */
package cn.branonex.transfer.viewmodel.cartype;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import cn.branonex.transfer.api.CarBaojiaApi;
import cn.branonex.transfer.api.ValuationApi;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.cartype.JsonCarSeriesGroupData;

import com.dratetia.support.network.ApiFactory;

import java.util.List;

public final class CarSeriesListViewModel extends AndroidViewModel {
   private final Application application;
   /**
    * Both loaders share this LiveData, and it has no value until the first callback runs.
    */
   private final MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result>> seriesList;

   public CarSeriesListViewModel(Application app) {
      super(app);
      this.application = app;
      this.seriesList = new MutableLiveData();
   }

   public final MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result>> getSeriesList() {
      return this.seriesList;
   }

   /**
    * A null brandId returns without any request, so seriesList keeps its previous value and
    * observers get no update.
    */
   public final void loadSeries(String brandId) {
      if(brandId != null) {
         ApiFactory.create(CarBaojiaApi.class).getMakeListByMasterBrandId(brandId).enqueue((Callback)(new Callback<ApiResponse<List<JsonCarSeriesGroupData>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<JsonCarSeriesGroupData>>> call, Response<ApiResponse<List<JsonCarSeriesGroupData>>> response) {
               MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result>> liveData = CarSeriesListViewModel.this.getSeriesList();
               ApiResponse<List<JsonCarSeriesGroupData>> body;
               // A failed HTTP status leaves body() null, which is reported as an Error that
               // carries no throwable.
               if(response != null) {
                  body = response.body();
               } else {
                  body = null;
               }

               liveData.setValue(body == null?new Resource<>(null, new Result.Error()):new Resource<>(response.body(), Result.Idle.INSTANCE));
            }

            @Override
            public void onFailure(Call<ApiResponse<List<JsonCarSeriesGroupData>>> call, Throwable throwable) {
               MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result>> liveData = CarSeriesListViewModel.this.getSeriesList();
               // Transport and conversion failures keep their throwable inside the Error.
               Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result> resource = new Resource<>(null, new Result.Error(throwable));
               liveData.setValue(resource);
            }
         }));
      }

   }

   /**
    * Uses the same null guard and result handling as loadSeries, and always sends the fixed string
    * "1" as the second argument to the valuation endpoint.
    */
   public final void loadSeriesByBrand(String brandId) {
      if(brandId != null) {
         ApiFactory.create(ValuationApi.class).getSeries(brandId, "1").enqueue((Callback)(new Callback<ApiResponse<List<JsonCarSeriesGroupData>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<JsonCarSeriesGroupData>>> call, Response<ApiResponse<List<JsonCarSeriesGroupData>>> response) {
               MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result>> liveData = CarSeriesListViewModel.this.getSeriesList();
               ApiResponse<List<JsonCarSeriesGroupData>> body;
               if(response != null) {
                  body = response.body();
               } else {
                  body = null;
               }

               // On success the Resource holds the whole ApiResponse and not just the list, so
               // observers unwrap it themselves.
               liveData.setValue(body == null?new Resource<>(null, new Result.Error()):new Resource<>(response.body(), Result.Idle.INSTANCE));
            }

            @Override
            public void onFailure(Call<ApiResponse<List<JsonCarSeriesGroupData>>> call, Throwable throwable) {
               MutableLiveData<Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result>> liveData = CarSeriesListViewModel.this.getSeriesList();
               Resource<ApiResponse<List<JsonCarSeriesGroupData>>, Result> resource = new Resource<>(null, new Result.Error(throwable));
               liveData.setValue(resource);
            }
         }));
      }

   }

   @Override
   protected void onCleared() {
   }
}
