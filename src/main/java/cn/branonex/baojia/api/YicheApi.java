package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.baojia.model.PagedResult;

import com.dratetia.support.hosts.ApiHost;
import com.dratetia.support.cache.Cacheable;

import java.util.concurrent.TimeUnit;

@ApiHost(releaseHost = "http://api.app.yiche.com")
public interface YicheApi {
    @GET("/webapi/dealerinfolist.ashx")
    @Cacheable(strategy = 8, maxAge = 10, maxAgeUnit = TimeUnit.MINUTES)
    Call<PagedResult> searchDealerInfoList(@Query("apikey") String apiKey, @Query("carid") String carId, @Query("cityid") String cityId, @Query("pageindex") int pageIndex, @Query("pagesize") int pageSize);
}
