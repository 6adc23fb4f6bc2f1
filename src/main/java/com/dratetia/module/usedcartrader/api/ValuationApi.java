/*
 * Declares two Retrofit GET calls for valuation data, each returning a List wrapped in
 * ApiResponse. getBrands fetches brands filtered by city and brandCertification, and getSeries
 * fetches the series for one brand_id. Only getBrands carries the Cache annotation (cacheType 2,
 * one day), so whatever caching that setting applies covers brand lists but not series lookups.
 */
package com.dratetia.module.usedcartrader.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.dratetia.module.usedcartrader.model.JsonCarBrandData;
import com.dratetia.module.usedcartrader.model.CarSeries;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ApiConfig(baseUrl = "https://valuation.example/", preUrl = "http://valuation-pre.example/", testUrl = "http://valuation-test.example/", appName = "chaweizhang_new", version = 3)
public interface ValuationApi {

    /**
     * 获取品牌列表
     */
    @Cache(cacheType = 2, duration = 1, unit = TimeUnit.DAYS)
    @GET("valuation_new/get_brands")
    Call<ApiResponse<List<JsonCarBrandData>>> getBrands(@Query("city") String city, @Query("brandCertification") int brandCertification);


    /**
     * 获取品牌车系信息
     */
    @GET("valuation_new/get_series")
    Call<ApiResponse<List<CarSeries>>> getSeries(@Query("brand_id") String brandId, @Query("data_type") String data_type);

}
