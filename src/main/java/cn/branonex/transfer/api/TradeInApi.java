package cn.branonex.transfer.api;

import O00000Oo.O00000Oo.O000OOOo;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.TransferHistoryModel;
import cn.branonex.transfer.model.TransferCarData;
import cn.branonex.transfer.model.UsedCarSearchModel;
import cn.branonex.transfer.model.UsedCarSource;
import cn.branonex.transfer.model.cartype.HotCarBrandData;
import cn.branonex.transfer.model.dratetia.ChelunhuiModel;
import cn.branonex.transfer.model.main.ConfigModel;
import cn.branonex.transfer.model.main.SellCarUsedCarModel;
import cn.branonex.transfer.model.oauth.AuthInfo2;

import com.dratetia.support.hosts.ApiHost;

import java.util.List;
import java.util.Map;

/**
 * This host declares no signType, unlike the other API hosts.
 */
@ApiHost(
        releaseHost = "https://owner.example/",
        testHost = "http://owner-pre.example/",
        subdomain = "car_owners_service",
        devHost = "http://owner-test.example/"
)
public interface TradeInApi {
    /**
     * limit=3, dataType=2 and channel=app are fixed in the path and cannot be set per call.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "TradeInCar/getLastTradeInInfo?limit=3&dataType=2&channel=app")
    O00000Oo.O00000Oo_2<ApiResponse<List<TransferHistoryModel>>> getLastTradeInInfo();

    /**
     * openUid, auth and token all take app_id. auth and token also send host.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "OpenApi/openUid")
    O00000Oo.O00000Oo_2<ApiResponse<Map<String, String>>> openUid(@O000OOOo(O000000o = "app_id") String appId);

    @O00000Oo.O00000Oo.O0000OOo(O000000o = "OpenApi/auth")
    O00000Oo.O00000Oo_2<ApiResponse<AuthInfo2>> auth(@O000OOOo(O000000o = "app_id") String appId, @O000OOOo(O000000o = "host") String host);

    /**
     * Every field is a string, including miles, prices and regDate, so callers must format the
     * values themselves.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "TradeInCar/tradeInCarForNew")
    O00000Oo.O00000Oo_2<ApiResponse<TransferCarData>> tradeInCarForNew(
            @O000OOOo(O000000o = "oldModelId") String oldModelId,
            @O000OOOo(O000000o = "miles") String miles,
            @O000OOOo(O000000o = "regDate") String regDate,
            @O000OOOo(O000000o = "city") String city,
            @O000OOOo(O000000o = "newModelId") String newModelId,
            @O000OOOo(O000000o = "minPrice") String minPrice,
            @O000OOOo(O000000o = "maxPrice") String maxPrice,
            @O000OOOo(O000000o = "channel") String channel);


    @O00000Oo.O00000Oo.O0000OOo(O000000o = "TradeInCar/preConfig")
    O00000Oo.O00000Oo_2<ApiResponse<ConfigModel>> preConfig();

    @O00000Oo.O00000Oo.O0000OOo(O000000o = "TradeInCar/searchBrandAndSeries")
    O00000Oo.O00000Oo_2<ApiResponse<List<UsedCarSearchModel>>> searchBrandAndSeries(@O000OOOo(O000000o = "name") String name);

    /**
     * Same parameters as auth, but returns a plain string map rather than AuthInfo2.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "OpenApi/token")
    O00000Oo.O00000Oo_2<ApiResponse<Map<String, String>>> token(@O000OOOo(O000000o = "app_id") String appId, @O000OOOo(O000000o = "host") String host);


    /**
     * Every filter, including pageIndex, is passed as a string.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "TradeInCar/getSHCList")
    O00000Oo.O00000Oo_2<ApiResponse<List<UsedCarSource>>> getSHCList(
            @O000OOOo(O000000o = "brand") String brand,
            @O000OOOo(O000000o = "series") String series,
            @O000OOOo(O000000o = "city") String city,
            @O000OOOo(O000000o = "price") String price,
            @O000OOOo(O000000o = "car_age") String car_age,
            @O000OOOo(O000000o = "mileage") String mileage,
            @O000OOOo(O000000o = "pageIndex") String pageIndex,
            @O000OOOo(O000000o = "publish_time_end") String publish_time_end);

    @O00000Oo.O00000Oo.O0000OOo(O000000o = "TradeInCar/popularCarBrand")
    O00000Oo.O00000Oo_2<ApiResponse<HotCarBrandData>> popularCarBrand();

    @O00000Oo.O00000Oo.O0000OOo(O000000o = "TradeInCar/cyhConfig")
    O00000Oo.O00000Oo_2<ApiResponse<ChelunhuiModel>> cyhConfig();

    /**
     * Sits under SecondHandCar, not TradeInCar like the rest of this interface.
     */
    @O00000Oo.O00000Oo.O0000OOo(O000000o = "SecondHandCar/shcCarSources")
    O00000Oo.O00000Oo_2<ApiResponse<SellCarUsedCarModel>> shcCarSources(@O000OOOo(O000000o = "city") String city);
}
