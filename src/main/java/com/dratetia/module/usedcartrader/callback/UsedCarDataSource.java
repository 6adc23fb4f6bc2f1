package com.dratetia.module.usedcartrader.callback;

import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import com.dratetia.module.usedcartrader.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.CollectionNoDataData;
import com.dratetia.module.usedcartrader.model.SubscribeCarPage;

/**
 * A paged car list plus the hint text and empty-state view shown with it.
 */
public interface UsedCarDataSource {

    /**
     * UpdatedCarDataSource treats a null lastId as the first page.
     */
    public NetworkLiveData<ApiResponse<SubscribeCarPage>> searchCars(String lastId, int pageSize);

    public String getHint();

    public CollectionNoDataData getEmptyView();
}
