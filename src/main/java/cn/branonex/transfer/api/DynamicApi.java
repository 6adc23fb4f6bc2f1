/*
 * Fetches any URL given at call time through @Url, parsing the reply as ApiResponseBase.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import cn.branonex.transfer.model.ApiResponseBase;

import com.dratetia.support.network.ApiHost;

@ApiHost(prodUrl = "http://dynamic")
public interface DynamicApi {
    @GET
    Call<ApiResponseBase> getUrl(@Url String url);
}
