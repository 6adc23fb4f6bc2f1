package com.dratetia.libraries.clwelfare.service;

import com.dratetia.libraries.clwelfare.data.BadgeResponse;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The badges of the welfare entries, read when the app starts.
 */
@ApiHost(
        prodUrl = "https://clwelfare.example/",
        preUrl = "http://clwelfare-pre.example/",
        testUrl = "http://clwelfare-test.example/")
public interface BadgeApi {

    /** The badge state (key, version, is_new) of each entry. */
    @GET("badge/list")
    Call<BadgeResponse> getBadge();
}
