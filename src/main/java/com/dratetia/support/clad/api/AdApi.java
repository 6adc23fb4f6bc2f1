package com.dratetia.support.clad.api;

import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.network.ApiHost;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The ad server: the ads of one or more zones (ids joined by commas), and the tracking addresses
 * the ads name.
 */
@ApiHost(prodUrl = "https://ad.example/", preUrl = "http://ad-pre.example/", testUrl = "http://ad-test.example/")
public interface AdApi {

    @GET("ad/list")
    Call<AdListResponse> getAds(@Query("ids") String ids);

    /** The ads of the comma-separated zone ids, keyed by zone id. */
    @GET("ad/group")
    Call<com.dratetia.support.clad.model.AdGroup> getAdGroup(@Query("ids") String ids);

    @GET
    Call<Void> track(@Url String url);

    /** {"code": 0, "data": [ads]}; code 0 is success. */
    class AdListResponse {
        public int code;
        public String msg;
        public List<AdModel> data;
    }
}
