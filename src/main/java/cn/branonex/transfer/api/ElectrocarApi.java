/*
 * Declares two calls: hot cities, returned as a bare HotCityGroup, and the area list for a given
 * uptime, wrapped in ApiResponse.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.city.CityListData;
import cn.branonex.transfer.model.city.HotCityGroup;

import com.dratetia.support.network.ApiHost;

/**
 * Pre-release and test share one base URL.
 */
@ApiHost(
        prodUrl = "http://electrocar.example/",
        preUrl = "http://electrocar-test.example/",
        testUrl = "http://electrocar-test.example/",
        apiVersion = 1)
public interface ElectrocarApi {

    @GET("HomePage/getHotCity")
    Call<HotCityGroup> getHotCity();

    @GET("Common/area")
    Call<ApiResponse<CityListData>> getArea(@Query("uptime") String uptime);
}
