/*
 * Loads the video data for one series and publishes it into a single LiveData held by the
 * repository. fetchDetail enqueues the request and returns that same LiveData on every call, so
 * the latest completed response wins. Only the data field of the ApiResponse wrapper is published,
 * and a failure or missing body becomes null. The Retrofit service is created lazily on first use
 * and reused after that.
 */
package cn.branonex.baojia.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.base2.BaseRepository;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.VideoMainModel;

import com.dratetia.support.network.ApiFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DetailRepository extends BaseRepository {
    private final Lazy api;
    private final MutableLiveData<VideoMainModel> detailLiveData;

    public DetailRepository() {
        super();
        this.api = LazyKt.lazy(ApiHolder.INSTANCE);
        this.detailLiveData = new MutableLiveData<VideoMainModel>();
    }

    public final LiveData<VideoMainModel> fetchDetail(String seriesId) {
        this.getApi().getVideoList(seriesId).enqueue(new Callback<ApiResponse<VideoMainModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<VideoMainModel>> call, Throwable e) {
                // Failure sets the value to null, so observers must treat null as an error or
                // empty state.
                DetailRepository.this.detailLiveData.setValue(null);
            }

            @Override
            public void onResponse(Call<ApiResponse<VideoMainModel>> call, Response<ApiResponse<VideoMainModel>> response) {
                VideoMainModel videoMainModel;
                MutableLiveData<VideoMainModel> liveData = DetailRepository.this.detailLiveData;
                ApiResponse res;
                // res is assigned inside the condition, so a null response or null body
                // short-circuits to null before data is read.
                if (response != null && (res = response.body()) != null) {
                    // The wrapper's data is cast to VideoMainModel; a body whose data is null also
                    // publishes null.
                    videoMainModel = (VideoMainModel) res.data;
                } else {
                    videoMainModel = null;
                }
                liveData.setValue(videoMainModel);
            }
        });
        return this.detailLiveData;
    }

    private final BaojiaApi getApi() {
        Lazy apiLazy = this.api;
        return (BaojiaApi) apiLazy.getValue();
    }

    // Creates the API service on first access of the lazy value.
    static final class ApiHolder extends Lambda implements Function0 {
        public static final ApiHolder INSTANCE = new ApiHolder();

        ApiHolder() {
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
