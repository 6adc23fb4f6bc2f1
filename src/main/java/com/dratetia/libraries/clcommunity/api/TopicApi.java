package com.dratetia.libraries.clcommunity.api;

import com.dratetia.libraries.clcommunity.model.base.ApiResponse;
import com.dratetia.libraries.clcommunity.model.DataResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.Banner;
import com.dratetia.libraries.clcommunity.model.chelunhui.CategoryResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListModel;
import com.dratetia.libraries.clcommunity.model.topic.ForumTopicListResponse;
import com.dratetia.libraries.clcommunity.model.topic.ReplyListResponse;
import com.dratetia.libraries.clcommunity.model.topic.TopicDetailResponse;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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

    /** Sends a new topic of the signed-in user: fid, content, type and extras, with its photos. */
    @Multipart
    @POST("topic/post")
    Call<JsonObject> sendTopic(@PartMap Map<String, RequestBody> fields, @Part List<MultipartBody.Part> photos);

    /** A forum with its topics, newest first, limit at a time after the pos cursor. */
    @GET("forum/topics")
    Call<ForumTopicListResponse> getForumTopics(@Query("fid") String fid, @Query("pos") String pos, @Query("limit") int limit);

    /** The banners over the forum categories. */
    @GET("forum/bar_list")
    Call<DataResponse<List<Banner>>> getBarList();

    /** The forum categories by kind. */
    @GET("forum/category")
    Call<CategoryResponse> getForumList();

    /** The forums of category cate_id ("0": the host category), limit at a time after the pos cursor. */
    @GET("forum/list")
    Call<ForumListModel> getForumList(@Query("cate_id") String categoryId, @Query("pos") String pos, @Query("limit") String limit);

    /** Moves topic tid to forum fid (a manager's action). */
    @FormUrlEncoded
    @POST("topic/move")
    Call<ApiResponse> moveTopic(@Field("fid") String fid, @Field("tid") String tid, @Field("reason") String reason);
}
