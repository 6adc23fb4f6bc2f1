/*
 * Fetches car detail data and a car series list through the module's Retrofit API and publishes
 * each result into a LiveData owned by the repository instance. Each fetch starts an async request
 * and always returns the same LiveData object. Repeated calls therefore share one observable, and
 * the most recent completed response overwrites earlier ones. Failures and missing bodies are
 * published as null. The API service is built lazily through ApiHolder on the first getApi call
 * and reused after that.
 */
package cn.branonex.baojia.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.base2.BaseRepository;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.CarSeries;

import com.dratetia.support.network.ApiFactory;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BaojiaRepository extends BaseRepository
{
    private final Lazy api;
    private final MutableLiveData<CarMainData> detailLiveData;
    private final MutableLiveData<ApiResponse<List<CarSeries>>> listLiveData;

    public BaojiaRepository()
    {
        // Kotlin's default lazy is synchronized, so the service is created once per repository
        // even if threads race on first access.
        this.api = LazyKt.lazy(ApiHolder.INSTANCE);
        this.detailLiveData = new MutableLiveData<CarMainData>();
        this.listLiveData = new MutableLiveData<ApiResponse<List<CarSeries>>>();
    }

    public final LiveData<CarMainData> fetchDetail(String serialId, String cityId, String all) {
        this.getApi().getInfoAndListById(serialId, cityId, all).enqueue(new Callback<CarMainData>() {
            @Override
            public void onFailure(Call<CarMainData> call, Throwable e) {
                // setValue, not postValue, is used, so these callbacks must run on the main
                // thread.
                BaojiaRepository.this.detailLiveData.setValue(null);
            }

            @Override
            public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                CarMainData carMainData;
                MutableLiveData<CarMainData> liveData = BaojiaRepository.this.detailLiveData;
                // A null response, or a reply with no body such as a non-2xx status, publishes
                // null.
                if(response != null) {
                    carMainData = response.body();
                }
                else {
                    carMainData = null;
                }

                liveData.setValue(carMainData);
            }
        });
        return this.detailLiveData;
    }

    public final LiveData<ApiResponse<List<CarSeries>>> fetchList(String serialId, String cityId, int page) {
        this.getApi().getLoveCarGuess(serialId, cityId, page).enqueue(new Callback<ApiResponse<List<CarSeries>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<CarSeries>>> call, Response<ApiResponse<List<CarSeries>>> response) {
                // Publishes the whole ApiResponse wrapper, not just its list; a reply without a
                // body publishes null.
                BaojiaRepository.this.listLiveData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse<List<CarSeries>>> call, Throwable t) {
                BaojiaRepository.this.listLiveData.setValue(null);
            }
        });
        return this.listLiveData;
    }

    private final BaojiaApi getApi() {
        Lazy apiLazy = this.api;
        // The first call runs ApiHolder.invoke to build the service; later calls return the cached
        // instance.
        return (BaojiaApi)apiLazy.getValue();
    }

    // Creates the API service on first access of the lazy value.
    static final class ApiHolder extends Lambda implements Function0 {
        public static final ApiHolder INSTANCE = new ApiHolder();

        ApiHolder() {
            // Arity 0 matches Function0, whose invoke takes no arguments.
            super(0);
        }

        public final BaojiaApi createApi() {
            return ApiFactory.create(BaojiaApi.class);
        }

        @Override
        public Object invoke() {
            return this.createApi();
        }
    }
}
