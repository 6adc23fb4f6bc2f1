/*
 * Caches two kinds of car-filter data in a single shared repository: filter definitions parsed
 * from a bundled JSON asset, and a brand condition list fetched over the network. Both loaders
 * answer through the Callback interface, either from the cache or after loading. clear empties
 * both caches, so the next request loads again. Asset loading and clear lock on the repository
 * object, so a clear cannot interleave with a read-and-parse; the brand cache is read and written
 * without that lock.
 */
package cn.branonex.baojia.carfilter;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import retrofit2.Call;
import retrofit2.Response;

import android.content.Context;
import android.os.AsyncTask;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarFilterData;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.utils.AssetReader;

import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;

import java.util.List;

public final class CarFilterRepository {

    // Shared instance, created on first access
    private static final Lazy instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, CarFilterRepository$InstanceFactory.INSTANCE);

    public static final Companion Companion = new Companion(null);
    private CarFilterData filterData;
    private List<RankCondition> brands;

    public static final class Companion {
        static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcn/branonex/baojia/repository/carfilter/FilterCarResModel;"))};

        public final CarFilterRepository getInstance() {
            Lazy lazy = CarFilterRepository.instance;
            Companion companion = CarFilterRepository.Companion;
            KProperty property = $$delegatedProperties[0];
            return (CarFilterRepository) lazy.getValue();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void loadFilterData(final Context context, final Callback<CarFilterData> callback) {
        // Filter data is read from assets once, off the main thread, then cached
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public final void run() {
                CarFilterData data;
                // Checking and filling the cache under the lock means concurrent first calls parse
                // the asset only once; a null parse result is not cached, so the next call reads
                // the asset again.
                synchronized (CarFilterRepository.this) {
                    data = CarFilterRepository.this.filterData;
                    if (data == null) {
                        String json = AssetReader.readAssetFile(context, "ConditionCarFilterData.json");
                        data = new Gson().fromJson(json, CarFilterData.class);
                        CarFilterRepository.this.filterData = data;
                    }
                }
                // The callback is invoked on the pool thread, outside the lock, so receivers must
                // hand the result to the main thread themselves.
                callback.onResult(data);
            }
        });
    }

    public final void getBrands(final Callback<List<RankCondition>> callback) {
        // While brands is null, each call starts its own request, so two calls made before the
        // first reply both go to the network.
        if (this.brands == null) {
            BaojiaApi api = ApiFactory.create(BaojiaApi.class);
            api.getSearchCondition().enqueue(new retrofit2.Callback<ApiResponse<List<RankCondition>>>() {
                // A failure answers null and caches nothing, so a later call retries.
                public void onFailure(Call<ApiResponse<List<RankCondition>>> call, Throwable th) {
                    callback.onResult(null);
                }

                public void onResponse(Call<ApiResponse<List<RankCondition>>> call, Response<ApiResponse<List<RankCondition>>> response) {
                    List<RankCondition> result = null;
                    if (!(response == null || response.body() == null)) {
                        result = response.body().data;
                    }
                    // The caller is answered before the cache is written, and a reply whose body
                    // or data is null leaves brands null, so the next call fetches again.
                    callback.onResult(result);
                    ApiResponse<List<RankCondition>> apiResponse = (response == null || response.body() == null) ? null : response.body();
                    List<RankCondition> list = null;
                    if (!(apiResponse == null || apiResponse.data == null)) {
                        list = apiResponse.data;
                    }
                    CarFilterRepository.this.brands = list;
                }
            });
            return;
        }
        callback.onResult(this.brands);
    }

    public final synchronized void clear() {
        this.filterData = null;
        this.brands = null;
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
