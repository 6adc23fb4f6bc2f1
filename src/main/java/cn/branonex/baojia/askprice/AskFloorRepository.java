/*
 * Keeps one process-wide repository that fetches a dealer price list for a car and city, hands it
 * to the caller's callback and remembers the last response body. requestModel returns null until
 * fetchAskFloor has received a body. clear drops the remembered value, so requestModel yields null
 * again until another fetch delivers a body.
 */
package cn.branonex.baojia.askprice;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import retrofit2.Call;
import retrofit2.Response;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.DealerPriceResponse;

import com.dratetia.support.network.ApiFactory;

public final class AskFloorRepository {

    // Shared instance, created on first access
    private static final Lazy instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AskFloorRepository$InstanceFactory.INSTANCE);

    public static final Companion Companion = new Companion(null);
    private DealerPriceResponse dealerData;

    public static final class Companion {
        static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcn/branonex/baojia/repository/askprice/AskFloorDialogModel;"))};

        /**
         * Reading the lazy value runs the factory on the first call only, under a lock, so every
         * caller gets the same repository.
         */
        public final AskFloorRepository getInstance() {
            Lazy lazy = AskFloorRepository.instance;
            Companion companion = AskFloorRepository.Companion;
            KProperty property = $$delegatedProperties[0];
            return (AskFloorRepository) lazy.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void fetchAskFloor(String carId, String cityId, final Callback<DealerPriceResponse> callback) {
        ApiFactory.create(BaojiaApi.class).getDealerList(carId, cityId).enqueue(new retrofit2.Callback<DealerPriceResponse>() {
            public void onResponse(Call<DealerPriceResponse> call, Response<DealerPriceResponse> response) {
                DealerPriceResponse result = null;
                DealerPriceResponse body = (response == null || response.body() == null) ? null : response.body();
                // The callback runs before dealerData is updated, so a requestModel call made from
                // inside it still sees the previous value.
                callback.onResult(body);
                if (!(response == null || response.body() == null)) {
                    result = response.body();
                }
                // A null response or body overwrites any earlier cached data with null, whereas a
                // network failure in onFailure leaves the cache as it was.
                AskFloorRepository.this.dealerData = result;
            }

            public void onFailure(Call<DealerPriceResponse> call, Throwable th) {
                callback.onResult(null);
            }
        });
    }

    public final void requestModel(Callback<DealerPriceResponse> callback) {
        callback.onResult(this.dealerData);
    }

    public final void clear() {
        this.dealerData = null;
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
