/*
 * Retrofit GET calls to the car-owner service covering trade-in info and valuation, used-car
 * listings, welfare orders, account binding and open-platform uid, auth and token lookups. Most
 * replies are wrapped in ApiResponse. bindUidUnionId and appLoginCallback return ApiResponseBase,
 * and getOrderShowTag parses its reply straight into WelfareOrderShowTag.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.BindingStatus;
import cn.branonex.transfer.model.CalculateResult;
import cn.branonex.transfer.model.CarTypeItem;
import cn.branonex.transfer.model.UsedCarSource;
import cn.branonex.transfer.model.TransferHistoryModel;
import cn.branonex.transfer.model.oauth.AuthInfo2;
import cn.branonex.transfer.model.cartype.JsonHotCarBrandData;
import cn.branonex.transfer.model.dratetia.ChelunhuiModel;
import cn.branonex.transfer.model.main.ConfigModel;
import cn.branonex.transfer.model.main.SellCarUsedCarModel;
import cn.branonex.transfer.model.welfare.WelfareOrderList;
import cn.branonex.transfer.model.welfare.WelfareOrderShowTag;

import com.dratetia.support.network.ApiConfig;

import java.util.List;
import java.util.Map;

@ApiConfig(url = "https://owner.example/",
        preUrl = "http://owner-stage.example/",
        testUrl = "http://owner-qa.example/",
        serviceName = "car_owners_service"
)
public interface CarOwnerApi {

    /**
     * limit 3, dataType 2 and channel app are fixed in the path, so the method takes no arguments
     * and callers cannot change them.
     */
    @GET("TradeInCar/getLastTradeInInfo?limit=3&dataType=2&channel=app")
    Call<ApiResponse<List<TransferHistoryModel>>> getLastTradeInInfo();

    /**
     * The posi argument is sent as pos, and type goes out as a decimal number.
     */
    @GET("OrderList/getOrderList")
    Call<ApiResponse<WelfareOrderList>> getOrderList(@Query("type") int type, @Query("pos") String posi);

    /**
     * The payload arrives as a plain string map, so callers look up its entries by key name.
     */
    @GET("OpenApi/openUid")
    Call<ApiResponse<Map<String, String>>> getOpenUid(@Query("app_id") String appId);

    @GET("OpenApi/auth")
    Call<ApiResponse<AuthInfo2>> getAuth(@Query("app_id") String appId, @Query("host") String host);

    /**
     * Every value is sent as a string exactly as given, and the last argument, bxp, goes out as
     * channel. Retrofit leaves a query parameter out of the URL when its value is null.
     */
    @GET("TradeInCar/tradeInCarForNew")
    Call<ApiResponse<CalculateResult>> tradeInCarForNew(
            @Query("oldModelId") String oldModelId,
            @Query("miles") String miles,
            @Query("regDate") String regDate,
            @Query("city") String city, @Query("newModelId") String newModelId,
            @Query("minPrice") String minPrice,
            @Query("maxPrice") String maxPrice,
            @Query("channel") String bxp);

    @GET("TradeInCar/preConfigNew")
    Call<ApiResponse<ConfigModel>> getPreConfig();

    /**
     * The search text is sent as the name parameter.
     */
    @GET("TradeInCar/searchBrandAndSeries")
    Call<ApiResponse<List<CarTypeItem>>> searchBrandAndSeries(@Query("name") String text);


    /**
     * Same reply shape as getOpenUid, with host sent alongside app_id.
     */
    @GET("OpenApi/token")
    Call<ApiResponse<Map<String, String>>> getToken(@Query("app_id") String appId, @Query("host") String host);

    /**
     * Filters and the page number all go as strings; carAge is sent as car_age and time as
     * publish_time_end, and any null filter is left out of the query.
     */
    @GET("TradeInCar/getSHCList")
    Call<ApiResponse<List<UsedCarSource>>> getSHCList(@Query("brand") String brand,
                                             @Query("series") String series,
                                             @Query("city") String city,
                                             @Query("price") String price,
                                             @Query("car_age") String carAge,
                                             @Query("mileage") String mileage,
                                             @Query("pageIndex") String pageIndex,
                                             @Query("publish_time_end") String time);

    @GET("TradeInCar/popularCarBrand")
    Call<ApiResponse<JsonHotCarBrandData>> getPopularCarBrand();

    @GET("TradeInCar/cyhConfig")
    Call<ApiResponse<ChelunhuiModel>> getCyhConfig();

    @GET("SecondHandCar/shcCarSources")
    Call<ApiResponse<SellCarUsedCarModel>> getShcCarSources(@Query("city")String city);

    /**
     * The reply is read as ApiResponseBase, which has no typed data payload.
     */
    @GET("TradeInCar/bindingUidUnionId")
    Call<ApiResponseBase> bindUidUnionId(@Query("openId")String openId, @Query("unionId")String unionId);

    /**
     * The reply is parsed straight into WelfareOrderShowTag rather than an ApiResponse wrapper.
     */
    @GET("OrderList/orderShowTag")
    Call<WelfareOrderShowTag> getOrderShowTag();

    /**
     * Takes no arguments; any user context has to come from outside the query.
     */
    @GET("TradeInCar/getBindingInfoByUid")
    Call<ApiResponse<BindingStatus>> getBindingInfoByUid();

    @GET("TradeInCar/appLoginCallback")
    Call<ApiResponseBase> appLoginCallback();

}
