/*
 * Retrofit service for tools-box lists. getAppList sends channel and position as query parameters
 * to appbox/getlist, and getAllApps fetches appbox/alllist. Each returns a Call, parsed into
 * ToolsBoxResponse, that does nothing until it is executed or enqueued.
 */
package com.dratetia.support.toolsbox;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.dratetia.support.network.ApiConfig;

@ApiConfig(releaseUrl = "https://release.example/", testUrl = "http://test.example/", preUrl = "http://pre.example/", version = 2, name = "chaweizhang_new")
public interface ToolsBoxApi {
    @GET("appbox/getlist")
    Call<ToolsBoxResponse> getAppList(@Query("channel") String channel, @Query("position") String position);

    @GET("appbox/alllist")
    Call<ToolsBoxResponse> getAllApps();
}
