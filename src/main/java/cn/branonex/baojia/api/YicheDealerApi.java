/*
 * Declares one call to the dealer list endpoint, which takes the api key, car id and city id on
 * every request, plus an integer page index and page size.
 */
package cn.branonex.baojia.api;

import O00000Oo.O00000Oo.O0000OOo;
import O00000Oo.O00000Oo.O000OOOo;

import cn.branonex.baojia.model.DealerList;

import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.concurrent.TimeUnit;

/**
 * Unlike the other services, only baseUrl is set, with no pre or test host and no trailing slash,
 * and the dealer path supplies its own leading slash.
 */
@ApiConfig(baseUrl = "http://api.app.yiche.com")
public interface YicheDealerApi {

    /**
     * 获得终端列表数据
     */
    @Cache(count = 8, duration = 10, unit = TimeUnit.MINUTES)
    @O0000OOo(O000000o = "/webapi/dealerinfolist.ashx")
    O00000Oo.O00000Oo_2<DealerList> getDealerList(@O000OOOo(O000000o = "apikey") String apikey
            , @O000OOOo(O000000o = "carid") String carid
            , @O000OOOo(O000000o = "cityid") String cityid
            , @O000OOOo(O000000o = "pageindex") int pageindex
            , @O000OOOo(O000000o = "pagesize") int pagesize);
}
