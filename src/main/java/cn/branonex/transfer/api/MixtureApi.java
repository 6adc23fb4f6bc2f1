/*
 * Fetches host data as a raw Gson JsonObject, so callers read its fields by key.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;

import com.dratetia.support.network.ApiHost;
import com.google.gson.JsonObject;

@ApiHost(prodUrl = "https://mixture.example/", preUrl = "https://mixture.example/", testUrl = "https://203.0.113.49/")
public interface MixtureApi {

    @GET("q/getHost")
    Call<JsonObject> getHost();
}
