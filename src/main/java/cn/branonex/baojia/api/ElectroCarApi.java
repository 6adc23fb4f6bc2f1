/*
 * Declares the electric-car service calls, each pairing a relative endpoint path with the request
 * parameter names it sends and returning a Call of the typed response. Most
 * responses arrive wrapped in ApiResponse, but getHotCities and noticeSwitch return their model
 * directly, so callers read those two differently.
 */
package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.subsidy.BannerItem;
import cn.branonex.baojia.model.citycar.CarBrand;
import cn.branonex.baojia.model.citycar.JsonCarSeriesGroupData;
import cn.branonex.baojia.model.citycar.JsonCityData;
import cn.branonex.baojia.model.citycar.HotBrand;
import cn.branonex.baojia.model.citycar.JsonHotCityData;
import cn.branonex.baojia.model.citycar.CarTypeDetail;
import cn.branonex.baojia.model.entity.CarSubsidyInfo;

import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The production host uses https while the pre and test hosts use http, and the annotation's
 * version is set to 1.
 */
@ApiConfig(baseUrl = "https://electrocar.example/", preUrl = "http://electrocarpre.example/"
        , testUrl = "http://electrocar-test.example/", version = 1)
public interface ElectroCarApi {


    /**
     * Takes no arguments and returns the notice state as a string map.
     */
    @GET("Car/isNotice")
    Call<ApiResponse<Map<String,String>>> isNotice();

    /**
     * The Java argument status is sent under the parameter name isNotice.
     */
    @GET("Car/noticeSwitch")
    Call<BaseModel> noticeSwitch(@Query("isNotice") String status);

    /**
     * 获得横幅列表
     */
    @GET("banner/getBanners")
    Call<ApiResponse<List<BannerItem>>> getBanners(@Query("position") int position);

    /**
     * 车辆详情
     */
    @GET("Car/getInfoAndListById")
    Call<ApiResponse<CarTypeDetail>> getSeriesDetail(@Query("series_id") String id);


    /**
     * 获得品牌列表
     */
    @GET("car/brandList")
    @Cache(duration = 1, count = 2, unit = TimeUnit.DAYS)
    Call<ApiResponse<List<CarBrand>>> getBrandList();


    /**
     * The brandId argument is sent under the name MasterID, and the series come back already
     * grouped as CarSeriesGroup entries.
     */
    @GET("car/seriesList")
    Call<ApiResponse<List<JsonCarSeriesGroupData>>> getSeriesList(@Query("MasterID") String brandId);


    /**
     * 获得城市补贴
     */
    @GET("car/calculateStyleSubsidy")
    Call<ApiResponse<CarSubsidyInfo>> getStyleSubsidy(@Query("city_code") String cityCode, @Query("style_id") String cid);

    /**
     * Unlike the other calls, the result is HotCityData itself rather than an ApiResponse wrapper.
     */
    @GET("HomePage/getHotCity")
    Call<JsonHotCityData> getHotCities();

    /**
     * The uptime value is passed as a string, not a number.
     */
    @GET("Common/area")
    Call<ApiResponse<JsonCityData>> getAreas(@Query("uptime") String uptime);

    @GET("car/hotbrand")
    Call<ApiResponse<List<HotBrand>>> getHotBrands();

}
