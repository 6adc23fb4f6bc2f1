package com.dratetia.module.usedcartrader.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.dratetia.module.usedcartrader.model.AreaItem;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.JsonHotCityData;
import com.dratetia.support.network.ApiConfig;

@ApiConfig(baseUrl = "https://ev.example/", preUrl = "http://ev-pre.example/", testUrl = "http://ev-test.example/", version = 1)
public interface ElectroCarApi {

    /**
     * Returns JsonHotCityData bare, while getArea wraps its result in ApiResponse, so the two results
     * are read differently.
     */
    @GET("HomePage/getHotCity")
    Call<JsonHotCityData> getHotCity();

    @GET("Common/area")
    Call<ApiResponse<AreaItem>> getArea(@Query("uptime")String uptime);
}
