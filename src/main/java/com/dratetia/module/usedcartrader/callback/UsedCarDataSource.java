/*
 * Contract that CollectedCarDataSource and UpdatedCarDataSource both implement: fetching a page
 * keyed by the last seen id and a page size, plus hint text and an empty-state description.
 */
package com.dratetia.module.usedcartrader.callback;

import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.CollectionNoDataData;
import com.dratetia.module.usedcartrader.model.CarSourcePage;

public interface UsedCarDataSource {

    public NetworkLiveData<ApiResponse<CarSourcePage>> searchCars(String lastId, int pageSize);

    public String getHint();

    public CollectionNoDataData getEmptyView();
}
