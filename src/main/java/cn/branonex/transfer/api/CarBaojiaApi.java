/*
 * Retrofit GET calls for car master brands, model groups per brand and per-series data. ApiConfig
 * supplies the base URLs, service name and version 5, and Cache annotations set caching on two of
 * the calls.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.baojia.model.CarMainData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.cartype.JsonCarSeriesGroupData;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;

import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ApiConfig(url = "https://quote.example",
        preUrl = "https://quote-stage.example",
        testUrl = "http://quote-qa.example",
        serviceName = "baojiadaquan",
        version = 5)
public interface CarBaojiaApi {

    /**
     * Cached for one day and takes no parameters.
     */
    @GET("/v2-car-getMasterBrandList.html")
    @Cache(type = 2, duration = 1, timeUnit = TimeUnit.DAYS)
    Call<ApiResponse<List<JsonCarBrandData>>> getMasterBrandList();

    /**
     * Sends brandId as the MasterID query parameter and carries no Cache annotation.
     */
    @GET("/v2-car-getMakeListByMasterBrandId.html")
    Call<ApiResponse<List<JsonCarSeriesGroupData>>> getMakeListByMasterBrandId(@Query(value = "MasterID") String brandId);

    /**
     * Returns CarMainData directly rather than inside an ApiResponse, so callers read it without
     * unwrapping. It is cached for five hours, with carSeries sent as SerialID and all sent as
     * all.
     */
    @GET("/v2-car-getInfoAndListById.html")
    @Cache(type = 2, duration = 5, timeUnit = TimeUnit.HOURS)
    Call<CarMainData> getInfoAndListById(@Query(value = "SerialID") String carSeries, @Query(value = "all") String all);
}
