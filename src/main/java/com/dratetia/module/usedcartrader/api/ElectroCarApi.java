package com.dratetia.module.usedcartrader.api;

import O00000Oo.O00000Oo.O0000OOo;
import O00000Oo.O00000Oo.O000OOOo;
import O00000Oo.O00000Oo_2;

import com.dratetia.module.usedcartrader.model.AreaItem;
import com.dratetia.module.usedcartrader.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.CityGroup;
import com.dratetia.support.network.ApiConfig;

@ApiConfig(baseUrl = "https://ev.example/", preUrl = "http://ev-pre.example/", testUrl = "http://ev-test.example/", version = 1)
public interface ElectroCarApi {

    /**
     * Returns CityGroup bare, while getArea wraps its result in ApiResponse, so the two results
     * are read differently.
     */
    @O0000OOo(O000000o = "HomePage/getHotCity")
    O00000Oo_2<CityGroup> getHotCity();

    @O0000OOo(O000000o = "Common/area")
    O00000Oo_2<ApiResponse<AreaItem>> getArea(@O000OOOo(O000000o = "uptime")String uptime);
}
