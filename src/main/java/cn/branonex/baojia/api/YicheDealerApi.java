/*
 * Declares one call to the dealer list endpoint, which takes the api key, car id and city id on
 * every request, plus an integer page index and page size.
 */
package cn.branonex.baojia.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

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
    @GET("/webapi/dealerinfolist.ashx")
    Call<DealerList> getDealerList(@Query("apikey") String apikey
            , @Query("carid") String carid
            , @Query("cityid") String cityid
            , @Query("pageindex") int pageindex
            , @Query("pagesize") int pagesize);
}
