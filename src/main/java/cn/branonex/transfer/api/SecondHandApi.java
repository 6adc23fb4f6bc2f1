/*
 * Fetches the second-hand car feed ten items at a time, with the limit fixed in the path and pos
 * added as a query value.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.main.MainResponse;

import com.dratetia.support.network.ApiHost;

/**
 * Same pre-release and test hosts and serviceName as DratetiaService, but production is plain
 * http.
 */
@ApiHost(
        prodUrl = "http://community.example/",
        preUrl = "http://community-pre.example/",
        testUrl = "http://community-test.example/",
        apiVersion = 1, serviceName = "dratetia")
public interface SecondHandApi {
    /**
     * 获取二手车信息
     */
    @GET("SecondHand/getInfoFLow?limit=10")
    Call<MainResponse> getInfoFlow(@Query("pos") String pos);
}
