package com.dratetia.libraries.clwelfare.service;

import com.dratetia.libraries.clwelfare.data.TryoutListResponse;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The tryout center of the welfare pages.
 */
@ApiHost(
        prodUrl = "https://clwelfare.example/",
        preUrl = "http://clwelfare-pre.example/",
        testUrl = "http://clwelfare-test.example/")
public interface TryoutApi {

    /** One page of tryout goods after the cursor pos, of a module (m) and list (a). */
    @GET("tryout/list")
    Call<TryoutListResponse> getTryoutList(@Query("pos") String pos, @Query("m") String module, @Query("a") String action);
}
