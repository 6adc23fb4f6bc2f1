/*
 * Loads car brand data from three remote endpoints and exposes each result through LiveData for a
 * screen to observe. Each fetch method gets an API proxy from ApiFactory and enqueues an
 * asynchronous Retrofit call. Its callback wraps the outcome in a Resource: the body with
 * Result.Idle on success, or null with Result.Error on failure. fetchBrands and fetchHotBrands
 * both write to the same brands LiveData, while fetchBrandDetail writes to brandDetail.
 */
package cn.branonex.transfer.viewmodel.cartype;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import cn.branonex.transfer.api.CarBaojiaApi;
import cn.branonex.transfer.api.CarOwnerApi;
import cn.branonex.transfer.api.ValuationApi;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.cartype.JsonHotCarBrandData;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;

import com.dratetia.support.network.ApiFactory;

import java.util.List;

public final class CarBrandListViewModel extends AndroidViewModel {
   private final Application application;
   /**
    * Holds the latest list result from either brand fetch, and has no value until the first
    * callback arrives.
    */
   private final MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> brands;
   /**
    * Holds the latest popular-brand result, which only fetchBrandDetail sets.
    */
   private final MutableLiveData<Resource<ApiResponse<JsonHotCarBrandData>, Result>> brandDetail;

   public CarBrandListViewModel(Application app) {
      super(app);
      this.application = app;
      this.brands = new MutableLiveData();
      this.brandDetail = new MutableLiveData();
   }

   public final MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> getBrands() {
      return this.brands;
   }

   public final MutableLiveData<Resource<ApiResponse<JsonHotCarBrandData>, Result>> getBrandDetail() {
      return this.brandDetail;
   }

   /**
    * Returns at once; observers of brands see the result only when Retrofit calls back.
    */
   public final void fetchBrands() {
      ApiFactory.create(CarBaojiaApi.class).getMasterBrandList().enqueue((Callback)(new Callback<ApiResponse<List<JsonCarBrandData>>>() {
         @Override
         public void onResponse(Call<ApiResponse<List<JsonCarBrandData>>> call, Response<ApiResponse<List<JsonCarBrandData>>> response) {
            MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> liveData = CarBrandListViewModel.this.getBrands();
            ApiResponse<List<JsonCarBrandData>> body;
            // Retrofit's body() returns null for a non-2xx reply, so an HTTP error and an empty
            // body both become an Error with no throwable here.
            if(response != null) {
               body = response.body();
            } else {
               body = null;
            }

            // setValue must run on the main thread, which holds while callbacks are delivered
            // there, as Retrofit does by default on Android.
            liveData.setValue(body == null?new Resource<>(null, new Result.Error()):new Resource<>(response.body(), Result.Idle.INSTANCE));
         }

         @Override
         public void onFailure(Call<ApiResponse<List<JsonCarBrandData>>> call, Throwable throwable) {
            MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> liveData = CarBrandListViewModel.this.getBrands();
            // Network and conversion failures keep their throwable, so observers can tell them
            // apart from the body-less Error above.
            Resource<ApiResponse<List<JsonCarBrandData>>, Result> resource = new Resource<>(null, new Result.Error(throwable));
            liveData.setValue(resource);
         }
      }));
   }

   /**
    * Follows the same flow as fetchBrands against the valuation endpoint. It posts to the same
    * brands LiveData, so if both methods are called, the response that arrives last replaces the
    * other.
    */
   public final void fetchHotBrands() {
      ApiFactory.create(ValuationApi.class).getBrands().enqueue((Callback)(new Callback<ApiResponse<List<JsonCarBrandData>>>() {
         @Override
         public void onResponse(Call<ApiResponse<List<JsonCarBrandData>>> call, Response<ApiResponse<List<JsonCarBrandData>>> response) {
            MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> liveData = CarBrandListViewModel.this.getBrands();
            ApiResponse<List<JsonCarBrandData>> body;
            if(response != null) {
               body = response.body();
            } else {
               body = null;
            }

            liveData.setValue(body == null?new Resource<>(null, new Result.Error()):new Resource<>(response.body(), Result.Idle.INSTANCE));
         }

         @Override
         public void onFailure(Call<ApiResponse<List<JsonCarBrandData>>> call, Throwable throwable) {
            MutableLiveData<Resource<ApiResponse<List<JsonCarBrandData>>, Result>> liveData = CarBrandListViewModel.this.getBrands();
            Resource<ApiResponse<List<JsonCarBrandData>>, Result> resource = new Resource<>(null, new Result.Error(throwable));
            liveData.setValue(resource);
         }
      }));
   }

   public final void fetchBrandDetail() {
      // The proxy is requested from ApiFactory on each call rather than kept in a field.
      Object api = ApiFactory.create(CarOwnerApi.class);
      ((CarOwnerApi)api).getPopularCarBrand().enqueue((Callback)(new Callback<ApiResponse<JsonHotCarBrandData>>() {
         @Override
         public void onFailure(Call<ApiResponse<JsonHotCarBrandData>> call, Throwable throwable) {
            // This call's results go only to brandDetail and never to brands, so the two observers
            // stay independent.
            MutableLiveData<Resource<ApiResponse<JsonHotCarBrandData>, Result>> liveData = CarBrandListViewModel.this.getBrandDetail();
            Resource<ApiResponse<JsonHotCarBrandData>, Result> resource = new Resource<>(null, new Result.Error(throwable));
            liveData.setValue(resource);
         }

         @Override
         public void onResponse(Call<ApiResponse<JsonHotCarBrandData>> call, Response<ApiResponse<JsonHotCarBrandData>> response) {
            MutableLiveData<Resource<ApiResponse<JsonHotCarBrandData>, Result>> liveData = CarBrandListViewModel.this.getBrandDetail();
            ApiResponse<JsonHotCarBrandData> body;
            if(response != null) {
               body = response.body();
            } else {
               body = null;
            }

            liveData.setValue(body == null?new Resource<>(null, new Result.Error()):new Resource<>(response.body(), Result.Idle.INSTANCE));
         }
      }));
   }

   @Override
   protected void onCleared() {
   }
}
