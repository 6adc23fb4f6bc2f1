/*
 * Loads a page of car sources for one manufacturer and reshapes each response into a
 * ListLoadBaseBean of list items, a ListState and the manufacturer name. search and reset push a
 * BrandListInput into searchParams. switchMap turns each input into a fresh request and drops the
 * previous one, and map converts each Resource into the bean. selectedPosition is shared between
 * the mapper and the request methods: the mapper stores the pos returned by the server, and the
 * next search sends it, so it works as a paging cursor. The transformations run only while
 * getBrands has an active observer.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.callback.UsedCarViewModel2;
import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.model.CarSourceGroup;
import com.dratetia.module.usedcartrader.model.ListLoadBaseBean;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.state.ListState;
import com.dratetia.module.usedcartrader.state.Result;

import java.util.List;

public final class BrandListViewModel extends ViewModel {

  private final MutableLiveData<BrandListInput> searchParams;
  private final UsedCarViewModel2 requestHelper = new UsedCarViewModel2();
  private final LiveData<ListLoadBaseBean<MultiTypeItems>> brands;
  /**
   * Written only by the mapper and by reset, and read by search and by the failure branch.
   */
  private int selectedPosition;
  public BrandListViewModel() {
    this.searchParams = new MutableLiveData<>();
    // switchMap means only the most recent input's response reaches the mapper, so a slow earlier
    // page cannot overwrite a newer one.
    LiveData output = Transformations.map(Transformations.switchMap((LiveData) searchParams, (Function) new Function<BrandListInput, NetworkLiveData<ApiResponse<CarSourceGroup>>>() {

      @Override
      public final NetworkLiveData<ApiResponse<CarSourceGroup>> apply(BrandListInput brandListInput) {
        return BrandListViewModel.this.requestHelper.pagedManufacturerCars(brandListInput.getId(), brandListInput.getCity(), brandListInput.getPos());
      }
    }), (Function) new Function<Resource<ApiResponse<CarSourceGroup>, Result>, ListLoadBaseBean<MultiTypeItems>>() {

      @Override
      public final ListLoadBaseBean<MultiTypeItems> apply(Resource<ApiResponse<CarSourceGroup>, Result> resource) {
        MultiTypeItems multiTypeItems = new MultiTypeItems();
        ApiResponse apiResponse;
        // A null body makes data null, which makes both the source list and the banner null, so
        // such a response falls through to the state branches with no items.
        if (resource.getBody() != null) {
          apiResponse = (ApiResponse) resource.getBody();
        } else {
          apiResponse = null;
        }
        CarSourceGroup data;
        if (apiResponse != null) {
          data = (CarSourceGroup) apiResponse.data;
        } else {
          data = null;
        }
        List<UsedCarSource> carSourceList;
        List banner;
        if ((data != null)) {
          carSourceList = data.getCarSourceList();
        } else {
          carSourceList = null;
        }
        if ((data != null) && (data.getManufacturer() != null)) {
          banner = data.getManufacturer().getBanner();
        } else {
          banner = null;
        }
        // The banner is added first, so when present it is always the first item, ahead of the
        // title and the sources.
        if (banner != null && !banner.isEmpty()) {
          multiTypeItems.add(new BannerItem(banner));
        }
        // A page with fewer than 20 sources is treated differently from a full page
        ListState result;
        // For example, 12 sources give Refreshing and 20 or more give Initial; in both cases a
        // "全部车源" title item precedes the sources.
        if (carSourceList != null && !carSourceList.isEmpty()) {
          multiTypeItems.add(new SameStyleHeader("全部车源",1));
          multiTypeItems.addAll(carSourceList);
          if(carSourceList.size()<20){
            result = ListState.Refreshing.INSTANCE;
          }else{
            result = ListState.Initial.INSTANCE;
          }
        } else if (resource.getState() instanceof Result.Failure) {
          if (selectedPosition == 0) {
            result = ListState.Exhausted.INSTANCE;
          } else {
            result = new ListState.Searching(null, 1, null);
          }
        } else {
          // There are no sources and no failure, so an empty success also yields Refreshing.
          result = ListState.Refreshing.INSTANCE;
        }
        int i;
        if (data != null) {
          i = data.getPos();
        } else {
          i = 0;
        }
        // When there is no data the cursor drops to 0, so after an empty or failed response the
        // next search starts again from position 0.
        selectedPosition = i;
        String name;
        if ((data != null) && (data.getManufacturer() != null)) {
          name = data.getManufacturer().getName();
        } else {
          name = "";
        }
        // The manufacturer may report a null name; it is normalised to "" so the bean never
        // carries null.
        if (name == null) {
          name = "";
        }
        return new ListLoadBaseBean(result, multiTypeItems,name);
      }
    });
    this.brands = output;
  }

  public final LiveData<ListLoadBaseBean<MultiTypeItems>> getBrands() {
    return this.brands;
  }

  public final void search(String id, String city) {
    // Sends the cursor left by the last mapped response; LiveData.setValue must be called on the
    // main thread.
    this.searchParams.setValue(new BrandListInput(id, city, this.selectedPosition));
  }

  public final void reset(String id, String city) {
    // The cursor is cleared before building the input, so the request starts from position 0.
    this.selectedPosition = 0;
    this.searchParams.setValue(new BrandListInput(id, city, this.selectedPosition));
  }
}
