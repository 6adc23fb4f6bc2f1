/*
 * Declares Retrofit calls for the community service: captcha check, login info, phone binding,
 * profile saving through an arbitrary query map, default avatars, notification lists and counts,
 * position updates and topic feeds. The notification, push and topic feed lists each take an int
 * limit and a String pos, sent as query values.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.notify.NotifyResponse;
import cn.branonex.transfer.model.notify.UnreadCounts;
import cn.branonex.transfer.model.dratetia.ForumListResponse;
import cn.branonex.transfer.model.dratetia.LoginInfo;
import cn.branonex.transfer.model.dratetia.TopicFeed;

import com.dratetia.support.network.ApiHost;

import java.util.Map;

/**
 * serviceName matches the "dratetia" key that ApiConfig.updateUrls reads, and SecondHandApi
 * declares the same pre-release and test hosts under that name.
 */
@ApiHost(
        prodUrl = "https://community.example/",
        preUrl = "http://community-pre.example/",
        testUrl = "http://community-test.example/",
        serviceName = "dratetia",
        apiVersion = 1)
public interface DratetiaService {

    //登陆接口

    /**
     * 检查验证码
     */
    @GET("UserNew/checkCaptcha")
    Call<ApiResponseBase> checkCaptcha(@Query("type") int type, @Query("phone") String phone, @Query("captcha") String auth_code);

    /**
     * 获取登录信息
     */
    @GET("user/logininfo")
    Call<LoginInfo> getLoginInfo(@Query("ac_token") String ac_token);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("user/bind_phone")
    Call<ApiResponseBase> bindPhone(@Field("phone") String phone, @Field("captcha")String captcha);

    /**
     * Same endpoint as the getLoginInfo above, but it sends no ac_token query of its own. Retrofit
     * treats the two overloads as separate methods.
     */
    @GET("user/logininfo")
    Call<LoginInfo> getLoginInfo();

    /**
     * 通知消息列表
     */
    @GET("notify/index")
    Call<NotifyResponse> getNotifyIndex(@Query("limit") int limit, @Query("pos") String pos);

    /**
     * 获取默认头像
     */
    @GET("user/default_avatar")
    Call<ForumListResponse> getDefaultAvatar();

    /**
     * 更新保存用户信息
     */
    @GET("user/save_info")
    Call<ApiResponseBase> saveUserInfo(@QueryMap Map<String, String> map);


    //提醒消息
    @GET("notify/notify_count")
    Call<ApiResponse<UnreadCounts>> getNotifyCount();

    /**
     * 获取全部消息
     */
    @GET("notify/push_index")
    Call<NotifyResponse> getPushIndex(@Query("limit") int limit, @Query("pos") String pos);



    /**
     * Sends the position as six GET query values. The doubles are written as text, and a null
     * String argument is dropped from the URL.
     */
    @GET("user/position_update")
    Call<ApiResponseBase> updatePosition(@Query("lat") double lat, @Query("lng") double lng,
                                          @Query("province") String province, @Query("city") String city,
                                          @Query("district") String district, @Query("address") String address);

    //消息
    /**
     * 获取消息
     */
    @GET("notify/push_msg")
    Call<NotifyResponse> getPushMessage(@Query("limit") int limit, @Query("pos") String pos);

    /**
     * 父专题
     */
    @GET("topic/secondFeature")
    Call<ApiResponse<TopicFeed>> getSecondFeature(@Query("feature_id") String id, @Query("pos") String pos, @Query("limit") int limit);



}
