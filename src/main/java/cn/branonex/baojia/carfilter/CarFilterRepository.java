package cn.branonex.baojia.carfilter;

import O000000o.O00000oO.O00000Oo.O000O0OO;
import O000000o.O00000o_2;
import O000000o.O0000O0o.O0000O0o;
import O000000o.O0000O0o_2;
import O000000o.O0000o00;

import O00000Oo.O00000Oo_2;
import O00000Oo.O00000o;
import O00000Oo.O00oOooO;

import android.content.Context;
import android.os.AsyncTask;

import cn.branonex.baojia.api.ApiBaojia;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarFilterData;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.utils.FileUtils;

import com.dratetia.support.data.ApiFactory;
import com.google.gson.Gson;

import java.util.List;

/**
 * Caches the filter data read from assets and the brand conditions from the API. clear drops both,
 * so the next call reloads.
 */
public final class CarFilterRepository {

    // Shared instance, created on first access
    private static final O00000o_2 instance = O0000O0o_2.O000000o(O0000o00.SYNCHRONIZED, CarFilterRepository$InstanceFactory.INSTANCE);

    public static final Companion Companion = new Companion(null);
    private CarFilterData filterData;
    private List<RankCondition> brands;

    public static final class Companion {
        static final O0000O0o[] $$delegatedProperties = new O0000O0o[]{(O0000O0o) O000O0OO.O000000o(new O000000o.O00000oO.O00000Oo.O00oOooO(O000O0OO.O000000o(Companion.class), "instance", "getInstance()Lcn/branonex/baojia/repository/carfilter/FilterCarResModel;"))};

        public final CarFilterRepository getInstance() {
            O00000o_2 lazy = CarFilterRepository.instance;
            Companion companion = CarFilterRepository.Companion;
            O0000O0o property = $$delegatedProperties[0];
            return (CarFilterRepository) lazy.O000000o();
        }

        private Companion() {
        }

        public Companion(O000000o.O00000oO.O00000Oo.O0000O0o marker) {
            this();
        }
    }

    public final void loadFilterData(final Context context, final Callback<CarFilterData> callback) {
        // Filter data is read from assets once, off the main thread, then cached
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public final void run() {
                // Cached data is also returned on the pool thread, so the callback never runs on
                // the caller's thread.
                if (CarFilterRepository.this.filterData != null) {
                    callback.onResult(CarFilterRepository.this.filterData);
                    return;
                }
                String readAsset = FileUtils.readAsset(context, "ConditionCarFilterData.json");
                // The parsed result is stored before the callback runs, so later calls skip the
                // asset read.
                CarFilterRepository.this.filterData = (CarFilterData) new Gson().fromJson(readAsset, CarFilterData.class);
                callback.onResult(CarFilterRepository.this.filterData);
            }
        });
    }

    public final void getBrands(final Callback<List<RankCondition>> callback) {
        // Only a non-null cache is reused. After a failure or a missing body the list stays null,
        // and the next call requests again.
        if (this.brands == null) {
            ApiBaojia create = ApiFactory.create(ApiBaojia.class);
            create.getSearchCondition().O000000o(new O00000o<ApiResponse<List<RankCondition>>>() {
                public void onFailure(O00000Oo_2<ApiResponse<List<RankCondition>>> call, Throwable th) {
                    callback.onResult(null);
                }

                public void onResponse(O00000Oo_2<ApiResponse<List<RankCondition>>> call, O00oOooO<ApiResponse<List<RankCondition>>> response) {
                    List<RankCondition> result = null;
                    if (!(response == null || response.O00000Oo() == null)) {
                        result = response.O00000Oo().data;
                    }
                    // The callback runs before the cache is set, so a getBrands call made inside
                    // it issues a fresh request.
                    callback.onResult(result);
                    ApiResponse<List<RankCondition>> apiResponse = (response == null || response.O00000Oo() == null) ? null : response.O00000Oo();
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

    /**
     * After this, the next loadFilterData re-reads the asset and the next getBrands goes to the
     * network.
     */
    public final void clear() {
        this.filterData = null;
        this.brands = null;
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
