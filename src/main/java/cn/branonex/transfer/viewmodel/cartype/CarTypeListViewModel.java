/*
 * Loads car model data from two endpoints and turns the detailed model list into groups keyed by
 * model year. loadModelData posts the raw CarMainData into modelData, and loadTypeList posts a
 * list of year groups into typeList. Each asynchronous callback wraps the body in a Resource with
 * Result.Idle, or passes null with Result.Error. groupByYear touches no state, and a caller can
 * run it on a loaded CarMainData to build one JsonGroupCarTypeData per distinct year.
 */
package cn.branonex.transfer.viewmodel.cartype;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.transfer.api.CarBaojiaApi;
import cn.branonex.transfer.api.ValuationApi;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.cartype.JsonGroupCarYear;
import cn.branonex.transfer.model.cartype.JsonCarTypeData;
import cn.branonex.transfer.model.cartype.JsonGroupCarTypeData;

import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CarTypeListViewModel extends AndroidViewModel {
   private final Application application;
   private final MutableLiveData<Resource<ApiResponse<List<JsonGroupCarYear>>, Result>> typeList;
   /**
    * Holds the CarMainData reply as the endpoint returns it; unlike typeList it is not wrapped in
    * ApiResponse.
    */
   private final MutableLiveData<Resource<CarMainData, Result>> modelData;

   public CarTypeListViewModel(Application app) {
      super(app);
      this.application = app;
      this.typeList = new MutableLiveData();
      this.modelData = new MutableLiveData();
   }

   public final MutableLiveData<Resource<ApiResponse<List<JsonGroupCarYear>>, Result>> getTypeList() {
      return this.typeList;
   }

   public final MutableLiveData<Resource<CarMainData, Result>> getModelData() {
      return this.modelData;
   }

   /**
    * A null itemId sends no request, so modelData keeps its previous value.
    */
   public final void loadModelData(String itemId) {
      if(itemId != null) {
         ApiFactory.create(CarBaojiaApi.class).getInfoAndListById(itemId, "0").enqueue((Callback)(new Callback<CarMainData>() {
            @Override
            public void onFailure(Call<CarMainData> call, Throwable throwable) {
               MutableLiveData<Resource<CarMainData, Result>> liveData = CarTypeListViewModel.this.getModelData();
               Resource<CarMainData, Result> resource = new Resource<>(null, new Result.Error(throwable));
               liveData.setValue(resource);
            }

            @Override
            public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
               MutableLiveData<Resource<CarMainData, Result>> liveData = CarTypeListViewModel.this.getModelData();
               CarMainData body;
               // When the HTTP status is not successful, body() is null and observers get an Error
               // with no throwable.
               if(response != null) {
                  body = response.body();
               } else {
                  body = null;
               }

               liveData.setValue(body == null?new Resource<>(null, new Result.Error()):new Resource<>(response.body(), Result.Idle.INSTANCE));
            }
         }));
      }

   }

   /**
    * Unlike loadModelData, this method does not null-check params and passes it straight to
    * getModels.
    */
   public final void loadTypeList(String params) {
      ApiFactory.create(ValuationApi.class).getModels(params, "1").enqueue((Callback)(new Callback<ApiResponse<List<JsonGroupCarYear>>>() {
         @Override
         public void onFailure(Call<ApiResponse<List<JsonGroupCarYear>>> call, Throwable throwable) {
            MutableLiveData<Resource<ApiResponse<List<JsonGroupCarYear>>, Result>> liveData = CarTypeListViewModel.this.getTypeList();
            Resource<ApiResponse<List<JsonGroupCarYear>>, Result> resource = new Resource<>(null, new Result.Error(throwable));
            liveData.setValue(resource);
         }

         @Override
         public void onResponse(Call<ApiResponse<List<JsonGroupCarYear>>> call, Response<ApiResponse<List<JsonGroupCarYear>>> response) {
            MutableLiveData<Resource<ApiResponse<List<JsonGroupCarYear>>, Result>> liveData = CarTypeListViewModel.this.getTypeList();
            ApiResponse<List<JsonGroupCarYear>> body;
            if(response != null) {
               body = response.body();
            } else {
               body = null;
            }

            liveData.setValue(body == null?new Resource<>(null, new Result.Error()):new Resource<>(response.body(), Result.Idle.INSTANCE));
         }
      }));
   }

   // Converts the car list into JsonCarTypeData entries grouped by model year
   public final List<JsonGroupCarTypeData> groupByYear(CarMainData c) {
      // Throws NullPointerException if c, its data or its list is null, and returns an empty
      // result for an empty list.
      List<CarSpecModel> list = c.getData().getList();
      HashMap<String, ArrayList<JsonCarTypeData>> yearMap = new HashMap<>();

      for(CarSpecModel it : list) {
         // Starts from empty strings for all nine constructor arguments, and the setters below
         // then fill in the fields this method uses.
         JsonCarTypeData carType = new JsonCarTypeData("", "", "", "", "", "", "", "", "");
         carType.setId(it.getCar_id());
         carType.setName(it.getCar_name());
         carType.setGuidePrice(it.getMarket_attribute().getOfficial_refer_price());
         carType.setMinPrice(it.getMarket_attribute().getDealer_price_min());
         carType.setMaxPrice(it.getMarket_attribute().getDealer_price_max());
         String price;
         // The lowest dealer price wins; the official price is the fallback
         if(!TextUtils.isEmpty(it.getMarket_attribute().getDealer_price_min())) {
            price = it.getMarket_attribute().getDealer_price_min();
         } else {
            price = it.getMarket_attribute().getOfficial_refer_price();
         }

         carType.setPrice(price);
         carType.setYearType(it.getMarket_attribute().getYear());
         // A null year is a valid HashMap key, so all specs without a year gather into one group
         // whose key is null.
         ArrayList<JsonCarTypeData> yearList = yearMap.get(it.getMarket_attribute().getYear());
         if(yearList == null) {
            ArrayList<JsonCarTypeData> newList = new ArrayList<>();
            newList.add(carType);
            String year = it.getMarket_attribute().getYear();
            // Each spec keeps its input order inside its year's list. For example, specs with
            // years 2020, 2021 and 2020 give a 2020 list of the first and third and a 2021 list of
            // the second.
            yearMap.put(year, newList);
         } else {
            yearList.add(carType);
         }
      }

      ArrayList<JsonGroupCarTypeData> groups = new ArrayList<>();
      // Groups come out in HashMap iteration order, which is not sorted by year and may differ
      // from the input order.
      for(Map.Entry<String, ArrayList<JsonCarTypeData>> entry : yearMap.entrySet()) {
         groups.add(new JsonGroupCarTypeData(entry.getKey(), (List)entry.getValue()));
      }

      return groups;
   }

   @Override
   protected void onCleared() {
   }
}
