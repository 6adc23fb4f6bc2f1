/*
 * Retrofit GET calls to the valuation service for brands, series per brand and models per series,
 * each wrapped in ApiResponse. Only getBrands is cached, for one day.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.cartype.JsonGroupCarYear;
import cn.branonex.transfer.model.cartype.JsonCarSeriesGroupData;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;

import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ApiConfig(url = "https://violation.example/",
        preUrl = "http://violation-stage.example/",
        testUrl = "http://violation-qa.example/",
        serviceName = "chaweizhang_new",
        version = 3
)
public interface ValuationApi {

    /**
     * 品牌
     */
    @GET("valuation_new/get_brands")
    @Cache(type = 2, duration = 1, timeUnit = TimeUnit.DAYS)
    Call<ApiResponse<List<JsonCarBrandData>>> getBrands();

    /**
     * 车系
     */
    @GET("valuation_new/get_series")
    Call<ApiResponse<List<JsonCarSeriesGroupData>>> getSeries(@Query("brand_id") String brandId, @Query("data_type") String type);

    /**
     * The parameter names cross over: dataType here is sent as type, while getSeries sends its
     * type argument as data_type.
     */
    @GET("valuation_new/get_models")
    Call<ApiResponse<List<JsonGroupCarYear>>> getModels(@Query("series_id") String seriesId, @Query("type") String dataType);

}
