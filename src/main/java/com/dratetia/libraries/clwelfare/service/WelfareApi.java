package com.dratetia.libraries.clwelfare.service;

import com.dratetia.libraries.clwelfare.data.AdmireResponse;
import com.dratetia.libraries.clwelfare.data.AlertSettingResponse;
import com.dratetia.libraries.clwelfare.data.GoodsListResponse;
import com.dratetia.libraries.clwelfare.data.TimeLimitedListResponse;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Welfare pages API: time-limited buy sessions and goods, the reminder switch, click reports.
 */
@ApiHost(
        prodUrl = "https://clwelfare.example/",
        preUrl = "http://clwelfare-pre.example/",
        testUrl = "http://clwelfare-test.example/")
public interface WelfareApi {

    /** Sessions of the time-limited buy around start_time (seconds). */
    @GET("timelimited/list")
    Call<TimeLimitedListResponse> getTimeLimitedList(@Query("start_time") String startTime);

    /** One page of a session's goods after the cursor pos. */
    @GET("timelimited/goods")
    Call<GoodsListResponse> getTimeLimitedGoods(@Query("type") String type, @Query("pos") String pos,
                                                @Query("limit") int limit);

    /** Switches the reminder; status is the current state ("1" on, "0" off), the answer the new one. */
    @GET("timelimited/alert")
    Call<AlertSettingResponse> setAlert(@Query("status") String status);

    /** Reports a click on a welfare item. */
    @GET("goods/admire")
    Call<AdmireResponse> admire(@Query("id") String id);

    /** Reports a click on a welfare item with a label. */
    @GET("goods/admire")
    Call<AdmireResponse> admireWithValue(@Query("id") String id, @Query("value") String value);
}
