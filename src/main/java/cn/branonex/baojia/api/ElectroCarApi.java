/*
 * Declares the electric-car service calls, each pairing a relative endpoint path with the request
 * parameter names it sends and returning an O00000Oo_2 that wraps the typed response. Most
 * responses arrive wrapped in ApiResponse, but getHotCities and noticeSwitch return their model
 * directly, so callers read those two differently.
 */
package cn.branonex.baojia.api;

import O00000Oo.O00000Oo.O0000OOo;
import O00000Oo.O00000Oo.O000OOOo;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.citycar.Banner;
import cn.branonex.baojia.model.citycar.CarBrand;
import cn.branonex.baojia.model.citycar.CarSeriesGroup;
import cn.branonex.baojia.model.citycar.CityData;
import cn.branonex.baojia.model.citycar.HotBrand;
import cn.branonex.baojia.model.citycar.HotCityData;
import cn.branonex.baojia.model.citycar.SeriesDetail;
import cn.branonex.baojia.model.citycar.StyleSubsidy;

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
    @O0000OOo(O000000o = "Car/isNotice")
    O00000Oo.O00000Oo_2<ApiResponse<Map<String,String>>> isNotice();

    /**
     * The Java argument status is sent under the parameter name isNotice.
     */
    @O0000OOo(O000000o = "Car/noticeSwitch")
    O00000Oo.O00000Oo_2<BaseModel> noticeSwitch(@O000OOOo(O000000o = "isNotice") String status);

    /**
     * 获得横幅列表
     */
    @O0000OOo(O000000o = "banner/getBanners")
    O00000Oo.O00000Oo_2<ApiResponse<List<Banner>>> getBanners(@O000OOOo(O000000o = "position") int position);

    /**
     * 车辆详情
     */
    @O0000OOo(O000000o = "Car/getInfoAndListById")
    O00000Oo.O00000Oo_2<ApiResponse<SeriesDetail>> getSeriesDetail(@O000OOOo(O000000o = "series_id") String id);


    /**
     * 获得品牌列表
     */
    @O0000OOo(O000000o = "car/brandList")
    @Cache(duration = 1, count = 2, unit = TimeUnit.DAYS)
    O00000Oo.O00000Oo_2<ApiResponse<List<CarBrand>>> getBrandList();


    /**
     * The brandId argument is sent under the name MasterID, and the series come back already
     * grouped as CarSeriesGroup entries.
     */
    @O0000OOo(O000000o = "car/seriesList")
    O00000Oo.O00000Oo_2<ApiResponse<List<CarSeriesGroup>>> getSeriesList(@O000OOOo(O000000o = "MasterID") String brandId);


    /**
     * 获得城市补贴
     */
    @O0000OOo(O000000o = "car/calculateStyleSubsidy")
    O00000Oo.O00000Oo_2<ApiResponse<StyleSubsidy>> getStyleSubsidy(@O000OOOo(O000000o = "city_code") String cityCode, @O000OOOo(O000000o = "style_id") String cid);

    /**
     * Unlike the other calls, the result is HotCityData itself rather than an ApiResponse wrapper.
     */
    @O0000OOo(O000000o = "HomePage/getHotCity")
    O00000Oo.O00000Oo_2<HotCityData> getHotCities();

    /**
     * The uptime value is passed as a string, not a number.
     */
    @O0000OOo(O000000o = "Common/area")
    O00000Oo.O00000Oo_2<ApiResponse<CityData>> getAreas(@O000OOOo(O000000o = "uptime") String uptime);

    @O0000OOo(O000000o = "car/hotbrand")
    O00000Oo.O00000Oo_2<ApiResponse<List<HotBrand>>> getHotBrands();

}
