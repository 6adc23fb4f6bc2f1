package com.dratetia.libraries.clinfo.api;

import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.model.AdBannerModel;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Operation banners shown at the top of the info channels.
 */
@ApiHost(
        prodUrl = "https://operation.example/",
        preUrl = "http://operation-pre.example/",
        testUrl = "http://operation-test.example/")
public interface AdBannerService {

    /**
     * Banner of a position (code) for a channel; updated_at is the time of the cached banner.
     */
    @GET("banner/list")
    Call<ListResponse<AdBannerModel>> getBanner(@Query("code") String code,
                                                @Query("updated_at") long updatedAt,
                                                @Query("cate_name") String cateName);
}
