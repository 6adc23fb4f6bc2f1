/*
 * Declares welfare calls that all share one path and select the operation by its fixed _mt query
 * value. exchangeUserId is the call ApiConfig uses to trade a phone number for a welfare user id.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.dratetia.support.network.ApiHost;
import com.google.gson.JsonObject;

import org.json.JSONObject;

@ApiHost(
        prodUrl = "https://welfare2.example/",
        testUrl = "http://welfare2-test.example/",
        apiVersion = 1, serviceName = "welfare_php"
)
public interface WelfareApi {

    /**
     * The history calls return org.json JSONObject, while exchangeUserId returns a Gson
     * JsonObject.
     */
    @GET("api/w.api?_mt=welfare.getWelfareHistories")
    Call<JSONObject> getWelfareHistories(@Query("type")int type, @Query("pos") String pos, @Query("limit") int limit);

    @GET("api/w.api?_mt=welfare.setWelfareHistoryUsed")
    Call<JSONObject> setWelfareHistoryUsed(@Query("welfareId") long welfareId);

    /**
     * 交换身份
     */
    @GET("api/w.api?_mt=welfare.exchangeUserId")
    Call<JsonObject> exchangeUserId(@Query("phone") String phone);

    /**
     * welfareId is a String here but a long in setWelfareHistoryUsed.
     */
    @GET("api/w.api?_mt=welfare.getWelfareHistory")
    Call<JSONObject> getWelfareHistory(@Query("welfareId") String welfareId);

}
