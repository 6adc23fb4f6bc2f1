/*
 * Declares a Retrofit search for dealer listings by car and city, paged by index and size, with
 * results cached for ten minutes.
 */
package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.baojia.model.PagedResult;

import com.dratetia.support.network.ApiHost;
import com.dratetia.support.network.cache.Cache;

import java.util.concurrent.TimeUnit;

@ApiHost(releaseHost = "http://api.app.yiche.com")
public interface YicheApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, not under any base
     * path.
     */
    @GET("/webapi/dealerinfolist.ashx")
    @Cache(type = 8, duration = 10, unit = TimeUnit.MINUTES)
    Call<PagedResult> searchDealerInfoList(@Query("apikey") String apiKey, @Query("carid") String carId, @Query("cityid") String cityId, @Query("pageindex") int pageIndex, @Query("pagesize") int pageSize);
}
