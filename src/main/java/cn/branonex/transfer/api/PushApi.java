/*
 * Form-encoded POST calls to the push service that update a device token's settings and its
 * location. Each returns the response body as a String.
 */
package cn.branonex.transfer.api;

import com.dratetia.support.network.ApiConfig;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ApiConfig(url = "https://push.example/",
        testUrl = "http://push-qa.example/",
        serviceName = "msg_push",
        version = 4
)
public interface PushApi {

    /**
     * The argument named format is sent as the platform field, and the int arguments go out as
     * decimal text.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<String> updateUser(@Field("platform") int format, @Field("device_token") String deviceToken, @Field("start_time") int startTime, @Field("duration") int duration, @Field("type") int type, @Field("enable") int enable, @Field("tag") String tag, @Field("uid") String uid);

    /**
     * type and citycode are sent as strings, alongside the device token.
     */
    @FormUrlEncoded
    @POST("user/location")
    Call<String> updateLocation(@Field("device_token") String deviceToken, @Field("type") String type, @Field("citycode") String citycode);
}
