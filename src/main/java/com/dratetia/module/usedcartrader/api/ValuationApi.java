package com.dratetia.module.usedcartrader.api;

import O00000Oo.O00000Oo.O0000OOo;
import O00000Oo.O00000Oo.O000OOOo;
import O00000Oo.O00000Oo_2;

import com.dratetia.module.usedcartrader.model.JsonCarBrandData;
import com.dratetia.module.usedcartrader.model.CarSeries;
import com.dratetia.module.usedcartrader.model.ApiResponse;
import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Uses its own host set and appName, apart from UsedCarApi. Brand lists carry a one-day Cache
 * annotation; series lookups carry none.
 */
@ApiConfig(baseUrl = "https://valuation.example/", preUrl = "http://valuation-pre.example/", testUrl = "http://valuation-test.example/", appName = "chaweizhang_new", version = 3)
public interface ValuationApi {

    /**
     * 获取品牌列表
     */
    @Cache(cacheType = 2, duration = 1, unit = TimeUnit.DAYS)
    @O0000OOo(O000000o = "valuation_new/get_brands")
    O00000Oo_2<ApiResponse<List<JsonCarBrandData>>> getBrands(@O000OOOo(O000000o = "city") String city, @O000OOOo(O000000o = "brandCertification") int brandCertification);


    /**
     * 获取品牌车系信息
     */
    @O0000OOo(O000000o = "valuation_new/get_series")
    O00000Oo_2<ApiResponse<List<CarSeries>>> getSeries(@O000OOOo(O000000o = "brand_id") String brandId, @O000OOOo(O000000o = "data_type") String data_type);

}
