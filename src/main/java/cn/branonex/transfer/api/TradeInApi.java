/*
 * Retrofit interface for the car-owner service. Its ApiHost names release, test and dev hosts but
 * sets no sign type. The calls cover trade-in quotes, brand search, used-car listings and the
 * OpenApi uid, auth and token requests, which take an app_id.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;


import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.TransferHistoryModel;
import cn.branonex.transfer.model.CalculateResult;
import cn.branonex.transfer.model.CarTypeItem;
import cn.branonex.transfer.model.UsedCarSource;
import cn.branonex.transfer.model.cartype.JsonHotCarBrandData;
import cn.branonex.transfer.model.dratetia.ChelunhuiModel;
import cn.branonex.transfer.model.main.ConfigModel;
import cn.branonex.transfer.model.main.SellCarUsedCarModel;
import cn.branonex.transfer.model.oauth.AuthInfo2;

import com.dratetia.support.network.ApiHost;

import java.util.List;
import java.util.Map;

@ApiHost(
        releaseHost = "https://owner.example/",
        testHost = "http://owner-pre.example/",
        subdomain = "car_owners_service",
        devHost = "http://owner-test.example/"
)
public interface TradeInApi {
    /**
     * The query string is fixed in the path, so every call asks for limit 3, dataType 2 and
     * channel app, and the method takes no arguments.
     */
    @GET("TradeInCar/getLastTradeInInfo?limit=3&dataType=2&channel=app")
    Call<ApiResponse<List<TransferHistoryModel>>> getLastTradeInInfo();

    @GET("OpenApi/openUid")
    Call<ApiResponse<Map<String, String>>> openUid(@Query("app_id") String appId);

    /**
     * auth and token take the same app_id and host pair; auth returns a typed AuthInfo2, while
     * token returns a plain string map.
     */
    @GET("OpenApi/auth")
    Call<ApiResponse<AuthInfo2>> auth(@Query("app_id") String appId, @Query("host") String host);

    /**
     * Every argument, prices and mileage included, is a String, so callers format numbers
     * themselves; any argument passed as null is left out of the query.
     */
    @GET("TradeInCar/tradeInCarForNew")
    Call<ApiResponse<CalculateResult>> tradeInCarForNew(
            @Query("oldModelId") String oldModelId,
            @Query("miles") String miles,
            @Query("regDate") String regDate,
            @Query("city") String city,
            @Query("newModelId") String newModelId,
            @Query("minPrice") String minPrice,
            @Query("maxPrice") String maxPrice,
            @Query("channel") String channel);


    @GET("TradeInCar/preConfig")
    Call<ApiResponse<ConfigModel>> preConfig();

    @GET("TradeInCar/searchBrandAndSeries")
    Call<ApiResponse<List<CarTypeItem>>> searchBrandAndSeries(@Query("name") String name);

    @GET("OpenApi/token")
    Call<ApiResponse<Map<String, String>>> token(@Query("app_id") String appId, @Query("host") String host);


    /**
     * Paging goes by pageIndex as a String. Null filters are dropped from the query, so the
     * request carries only the filters that are set.
     */
    @GET("TradeInCar/getSHCList")
    Call<ApiResponse<List<UsedCarSource>>> getSHCList(
            @Query("brand") String brand,
            @Query("series") String series,
            @Query("city") String city,
            @Query("price") String price,
            @Query("car_age") String car_age,
            @Query("mileage") String mileage,
            @Query("pageIndex") String pageIndex,
            @Query("publish_time_end") String publish_time_end);

    @GET("TradeInCar/popularCarBrand")
    Call<ApiResponse<JsonHotCarBrandData>> popularCarBrand();

    @GET("TradeInCar/cyhConfig")
    Call<ApiResponse<ChelunhuiModel>> cyhConfig();

    /**
     * Sits under the SecondHandCar path rather than TradeInCar, on the same host.
     */
    @GET("SecondHandCar/shcCarSources")
    Call<ApiResponse<SellCarUsedCarModel>> shcCarSources(@Query("city") String city);
}
