/*
 * Retrofit interface that posts form-encoded device settings and location to the host chosen
 * through ApiHost with sign type 4. Its ApiHost lists no test host, and both calls declare the
 * response body as String.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.dratetia.support.network.ApiHost;

/**
 * Api
 */
@ApiHost(
        releaseHost = "https://notify.example/",
        devHost = "http://notify-test.example/",
        signType = 4
)
public interface UserApi {

    /**
     * The five int fields are primitives and so are always sent; only device_token, tag or uid can
     * be left out, by passing null.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<String> updateUser(@Field("platform") int platform,
                             @Field("device_token") String device_token,
                             @Field("start_time") int start_time,
                             @Field("duration") int duration,
                             @Field("type") int type,
                             @Field("enable") int enable,
                             @Field("tag") String tag,
                             @Field("uid") String uid);

    /**
     * type is a String here, while updateUser sends type as an int.
     */
    @FormUrlEncoded
    @POST("user/location")
    Call<String> updateLocation(@Field("device_token") String device_token,
                           @Field("type") String type,
                           @Field("citycode") String citycode);
}
