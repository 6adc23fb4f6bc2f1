package com.dratetia.libraries.clcommunity.api;

import com.dratetia.libraries.clcommunity.model.base.ApiResponse;
import com.dratetia.libraries.clcommunity.model.topic.ReplyListResponse;
import com.dratetia.libraries.clcommunity.model.topic.TopicDetailResponse;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Topics and replies of the community.
 */
@ApiHost(
        prodUrl = "https://community.example/",
        preUrl = "http://community-pre.example/",
        testUrl = "http://community-test.example/",
        serviceName = "community",
        apiVersion = 1)
public interface TopicApi {

    /** A topic (or an activity, by its id) with its author and forum. */
    @GET("topic/detail")
    Call<TopicDetailResponse> getTopicDetail(@Query("tid") String tid);

    /** Replies of a topic in posting order, limit at a time, after the pos cursor. */
    @GET("post/byctime")
    Call<ReplyListResponse> getReplies(@Query("tid") String tid, @Query("pos") String pos, @Query("limit") int limit);

    /** Deletes a topic; mode and reason are the manager's choice. */
    @FormUrlEncoded
    @POST("topic/delete")
    Call<ApiResponse> deleteTopic(@Field("tid") String tid, @Field("reason") String reason, @Field("mode") int mode);
}
