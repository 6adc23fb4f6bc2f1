/*
 * Filters the requested zone ids, asks the ad server for all their ads in one request, stores each
 * returned ad with AdExposureReporter under its zone id, and then passes the list to the caller's
 * callback. Unless the call is cancelled, the callback runs once per load, and failures or bad
 * responses arrive as an empty list.
 */
package com.dratetia.support.clad.manager;

import android.text.TextUtils;

import com.dratetia.support.clad.api.AdApi;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the ads of a set of zone ids from the ad server; the result (possibly empty) is
 * delivered on the main thread and each ad is remembered under its zone id.
 */
public final class AdLoader {

    public interface Callback2 {
        void onAds(List<AdModel> ads);
    }

    private AdLoader() {
    }

    /**
     * Returns the call so the caller can cancel it, or null when no id survives filtering; in that
     * case the callback has already run synchronously with an empty list.
     */
    public static Call<AdApi.AdListResponse> load(String[] ids, final Callback2 callback) {
        List<String> valid = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                // Empty ids and "-1" are dropped, e.g. {"12", "", "-1", "34"} sends ids=12,34.
                if (!TextUtils.isEmpty(id) && !"-1".equals(id)) {
                    valid.add(id);
                }
            }
        }
        if (valid.isEmpty()) {
            callback.onAds(Collections.<AdModel>emptyList());
            return null;
        }
        final String joined = TextUtils.join(",", valid);
        Call<AdApi.AdListResponse> call = ApiFactory.create(AdApi.class).getAds(joined);
        call.enqueue(new Callback<AdApi.AdListResponse>() {
            @Override
            public void onResponse(Call<AdApi.AdListResponse> call, Response<AdApi.AdListResponse> response) {
                AdApi.AdListResponse body = response.body();
                // A missing body, a non-zero code and null data all count as no ads.
                List<AdModel> ads = body == null || body.code != 0 || body.data == null
                        ? Collections.<AdModel>emptyList() : body.data;
                for (AdModel ad : ads) {
                    // Ads are stored even when the call was cancelled, so later getAd lookups
                    // still find them.
                    AdExposureReporter.getInstance().putAd(String.valueOf(ad.getZoneid()), ad);
                }
                // A cancelled call gets no callback, so a view that has started a newer load is
                // not overwritten.
                if (!call.isCanceled()) {
                    callback.onAds(ads);
                }
            }

            @Override
            public void onFailure(Call<AdApi.AdListResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onAds(Collections.<AdModel>emptyList());
                }
            }
        });
        return call;
    }
}
