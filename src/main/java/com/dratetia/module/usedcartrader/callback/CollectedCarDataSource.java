/*
 * Supplies collected-car pages, a hint and an empty-state description to callers of
 * UsedCarDataSource. searchCars wraps a UsedCarApi collection-list call in a NetworkLiveData. The
 * API object comes from a lazy holder fed by CollectedCarApiProvider, so it is built on the first
 * getApi call and reused by the same instance afterwards. The empty state carries
 * CollectedCarClickAction, which opens the filter screen when its button is pressed.
 */
package com.dratetia.module.usedcartrader.callback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import com.dratetia.module.usedcartrader.api.UsedCarApi;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.CollectionNoDataData;
import com.dratetia.module.usedcartrader.model.CarSourcePage;

public final class CollectedCarDataSource implements UsedCarDataSource {

    // Property metadata for the lazily created "api" delegate
    static final KProperty[] apiDelegates = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CollectedCarDataSource.class), "api", "getApi()Lcom/dratetia/module/usedcartrader/api/UsedCarApi;"))

    };

    private final Lazy apiHolder = LazyKt.lazy((Function0) CollectedCarApiProvider.INSTANCE);

    public NetworkLiveData<ApiResponse<CarSourcePage>> searchCars(String lastId, int pageSize) {
        // lastId and pageSize pass straight through; the DefaultImpls helper lets UsedCarApi's
        // declared default fill the parameter not given here.
        return new NetworkLiveData<>(UsedCarApi.DefaultImpls.collectLists$default(
                getApi(), lastId, pageSize, 0, 4, null), true);
    }

    public String getHint() {
        return "长按车辆可以删除该车辆";
    }

    public CollectionNoDataData getEmptyView() {
        return new CollectionNoDataData("您还没有收藏的车", "去看看", CollectedCarClickAction.INSTANCE);
    }

    private UsedCarApi getApi() {
        Lazy holder = apiHolder;
        KProperty property = apiDelegates[0];
        return (UsedCarApi) holder.getValue();
    }
}
