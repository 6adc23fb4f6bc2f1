/*
 * Supplies pages of recently updated subscribed cars, a hint and a text-only empty state through
 * UsedCarDataSource. searchCars fixes a cutoff timestamp in lastUpdateTime on each first-page
 * request and sends it again with every later page, so one paging run queries against a single
 * point in time. The UsedCarApi comes from a lazy holder fed by UpdatedCarApiProvider and is
 * reused by this instance.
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

public final class UpdatedCarDataSource implements UsedCarDataSource {

    // Property metadata for the lazily created "api" delegate
    static final KProperty[] apiDelegates = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UpdatedCarDataSource.class), "api", "getApi()Lcom/dratetia/module/usedcartrader/api/UsedCarApi;"))

    };

    private final Lazy apiHolder = LazyKt.lazy((Function0) UpdatedCarApiProvider.INSTANCE);

    /**
     * Cutoff in epoch seconds, shared across pages. It stays 0 until the first call with a null
     * lastId, so a non-null lastId sent before that carries 0.
     */
    private long lastUpdateTime;

    public NetworkLiveData<ApiResponse<CarSourcePage>> searchCars(String lastId, int pageSize) {
        long value;
        // A first page (no lastId) takes a fresh timestamp in seconds; later pages reuse it
        if (lastId == null) {
            // Converts milliseconds to seconds by truncating division, e.g. 12,999 ms becomes 12.
            value = System.currentTimeMillis() / 1000L;
        } else {
            value = lastUpdateTime;
        }
        lastUpdateTime = value;
        return new NetworkLiveData<>(UsedCarApi.DefaultImpls.loadSubscribedCarList$default(
                getApi(), lastUpdateTime, lastId, pageSize, 0, 8, null), true);
    }

    public CollectionNoDataData getEmptyView() {
        return new CollectionNoDataData("您还没有订阅的车", null, null);
    }

    private UsedCarApi getApi() {
        Lazy holder = apiHolder;
        KProperty property = apiDelegates[0];
        return (UsedCarApi) holder.getValue();
    }

    public String getHint() {
        return "今天更新的车";
    }
}
