/*
 * Retrofit interface for the community host chosen through ApiHost with sign type 1. Every method
 * returns an unexecuted Call, which the caller must execute or enqueue. Paths are relative, so
 * they resolve against a base URL ending in a slash, as the listed hosts do.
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
import cn.branonex.transfer.model.dratetia.ListResponse;
import cn.branonex.transfer.model.dratetia.LoginInfo;
import cn.branonex.transfer.model.notify.NotifyResponse;
import cn.branonex.transfer.model.notify.UnreadCounts;

import com.dratetia.libraries.clcommunity.model.activity.TopicListResponse;
import com.dratetia.support.network.ApiHost;

import java.util.Map;

/**
 * Api
 */
@ApiHost(
        releaseHost = "https://community.example/",
        testHost = "http://community-pre.example/",
        subdomain = "dratetia",
        devHost = "http://forum-test.example/",
        signType = 1
)
public interface DratetiaApi {

    @GET("user/default_avatar")
    Call<ListResponse> getDefaultAvatar();

    /**
     * Uses GET with query parameters, so the location travels in the URL. Retrofit leaves out a
     * String parameter passed as null, but both doubles are primitives and are always sent.
     */
    @GET("user/position_update")
    Call<ApiResponseBase> updatePosition(@Query("lat") double lat,
                                    @Query("lng") double lng,
                                    @Query("province") String province,
                                    @Query("city") String city,
                                    @Query("district") String district,
                                    @Query("address") String address);

    /**
     * pos is sent as a plain string next to the page size limit; a null pos is left out of the
     * query.
     */
    @GET("notify/index")
    Call<NotifyResponse> getNotifyIndex(@Query("limit") int limit,
                                         @Query("pos") String pos);

    /**
     * Overloads the no-argument getLoginInfo on the same path and adds ac_token explicitly.
     */
    @GET("user/logininfo")
    Call<LoginInfo> getLoginInfo(@Query("ac_token") String ac_token);

    /**
     * Carries the same pair of annotations as the UserApi calls, FormUrlEncoded with POST, instead
     * of GET.
     */
    @FormUrlEncoded
    @POST("user/bind_phone")
    Call<ApiResponseBase> bindPhone(@Field("phone") String phone,
                               @Field("captcha") String captcha);

    /**
     * feature_id, pos and limit all go into the query; a null featureId or pos is dropped, while
     * limit is always sent.
     */
    @GET("topic/secondFeature")
    Call<ApiResponse<TopicListResponse>> getSecondFeature(@Query("feature_id") String featureId,
                                                           @Query("pos") String pos,
                                                           @Query("limit") int limit);

    /**
     * Each map entry becomes a query parameter on this GET, and Retrofit throws an exception for a
     * null key or value.
     */
    @GET("user/save_info")
    Call<ApiResponseBase> saveInfo(@QueryMap Map<String, String> params);

    /**
     * Same path as the ac_token overload, but sends no query parameters.
     */
    @GET("user/logininfo")
    Call<LoginInfo> getLoginInfo();

    @GET("notify/notify_count")
    Call<ApiResponse<UnreadCounts>> getNotifyCount();
}
