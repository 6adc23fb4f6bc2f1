package com.dratetia.libraries.clwelfare.ui.fragment.main.model;

import com.dratetia.libraries.clwelfare.data.ActivityModeData;
import com.dratetia.libraries.clwelfare.data.GoodsResponse;
import com.dratetia.libraries.clwelfare.data.MenuResponse;
import com.dratetia.libraries.clwelfare.data.TopicsResponse;
import com.dratetia.libraries.clwelfare.service.FeedApi;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.utils.GsonHolder;
import com.dratetia.libraries.clwelfare.utils.VipChecker;
import com.dratetia.libraries.clwelfare.utils.prefs.ActivityModePrefs;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.model.AdGroup;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.utils.log.Logger;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds the retrofit services and the most recent ad request. Results come back through the
 * enqueued calls.
 */
public class AdRepository implements AdApi {

    private WelfareApi adService;
    private FeedApi feedService;

    Call<AdGroup> call = null;

    public AdRepository() {
        initServices();
    }

    private void initServices() {
        adService = ApiFactory.create(WelfareApi.class);
        feedService = ApiFactory.create(FeedApi.class);
    }

    /**
     * 加载广告资源
     */
    @Override
    public void load(int loadTimes, final String adId, final Callback<AdModel> callback) {
        // VIP users get code 8 and no request is sent.
        if (VipChecker.isVip()) {
            callback.onError(8, "");
            return;
        }
        // Only a fresh load cancels the previous ad request. Preloads overwrite the field and
        // leave any earlier call running.
        if (loadTimes == 0 && call != null) {
            call.cancel();
        }
        call = AdExposureReporter.getInstance().getAds(adId);
        call.enqueue(new retrofit2.Callback<AdGroup>() {
            @Override
            public void onResponse(Call<AdGroup> call, Response<AdGroup> response) {
                AdGroup adResponse = response.body();
                if (adResponse != null && adResponse.getData() != null && adResponse.getData().size() > 0) {
                    // The data map is keyed by ad id. A missing id passes null to onSuccess, so
                    // callers must check for null.
                    AdModel ad = adResponse.getData().get(adId);
                    callback.onSuccess(ad);
                }
            }

            @Override
            public void onFailure(Call<AdGroup> call, Throwable t) {
                callback.onError(2, "网络不给力，请重试");
            }
        });
    }

    /**
     * 加载专题列表
     */
    @Override
    public void loadTopics(final Callback<TopicsResponse> callback) {
        // The server receives the current time in Unix seconds.
        feedService.getTopics(String.valueOf(System.currentTimeMillis() / 1000)).enqueue(new retrofit2.Callback<TopicsResponse>() {
            @Override
            public void onResponse(Call<TopicsResponse> call, Response<TopicsResponse> response) {
                // The body goes to the callback as is, even when it carries a non-zero code.
                // Callers check getCode() themselves.
                TopicsResponse body = response.body();
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<TopicsResponse> call, Throwable t) {
                Logger.e(t.getMessage());
                callback.onError(2, "网络不给力，请点击重试");
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void loadGoods(String cursor, int size, final Callback<GoodsResponse> callback) {
        adService.getGoods(cursor, null, size).enqueue(new retrofit2.Callback<GoodsResponse>() {
            @Override
            public void onResponse(Call<GoodsResponse> call, Response<GoodsResponse> response) {
                GoodsResponse body = response.body();
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<GoodsResponse> call, Throwable t) {
                callback.onError(2, "网络不给力，请重试");
            }
        });
    }

    @Override
    public void loadMenu(final Callback<MenuResponse> callback) {
        adService.getMenu("5").enqueue(new retrofit2.Callback<MenuResponse>() {
            @Override
            public void onResponse(Call<MenuResponse> call, Response<MenuResponse> response) {
                MenuResponse menu = response.body();
                callback.onSuccess(menu);
            }

            @Override
            public void onFailure(Call<MenuResponse> call, Throwable t) {
                callback.onError(2, "网络不给力，请重试");
            }
        });
    }


    /**
     * 加载活动开关状态，开启时缓存活动数据
     */
    @Override
    public void loadSwitchState(final Callback<ActivityModeData> callback) {
        adService.getActivityMode().enqueue(new retrofit2.Callback<ActivityModeData>() {
            @Override
            public void onResponse(Call<ActivityModeData> call, Response<ActivityModeData> response) {
                ActivityModeData activityMode = response.body();
                // Activity data is cached only when the code is 0 and isopen is 1. A closed switch
                // or an error code wipes any previously stored data.
                if (activityMode.getCode() == 0 && activityMode.getData() != null) {
                    if (activityMode.getData().getIsopen() == 1) {
                        ActivityModePrefs.saveShowData(GsonHolder.getGsonWithExclusions().toJson(activityMode.getData()));
                    } else {
                        ActivityModePrefs.saveShowData("");
                    }
                } else {
                    ActivityModePrefs.saveShowData("");
                }
                // The callback fires after the prefs are written, so the view reads the new state.
                callback.onSuccess(activityMode);
            }

            @Override
            public void onFailure(Call<ActivityModeData> call, Throwable t) {
                callback.onError(2, "网络不给力，请重试");
            }
        });
    }
}
