package com.dratetia.libraries.clinfo.api;

import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.data.model.PostEntry;
import com.dratetia.libraries.clinfo.data.model.PostItem;
import com.dratetia.libraries.clinfo.data.model.PostSummary;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.libraries.clinfo.data.response.ThreadDetail;
import com.dratetia.libraries.clinfo.data.response.TopicPage;
import com.dratetia.libraries.clinfo.data.result.AdmireResult;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.model.SecondCategoryModel;
import com.dratetia.support.network.ApiHost;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Info feed and info post (comments) API.
 */
@ApiHost(
        prodUrl = "https://info.example/",
        preUrl = "http://info-pre.example/",
        testUrl = "http://info-test.example/")
public interface PostService {

    // ---- feed of a channel ----

    /**
     * Pinned topics of a channel.
     */
    @GET("news/stick")
    Call<ListResponse<TopicPage<HeadTopicModel>>> getTopics(@Query("cate_id") String cateId);

    /**
     * Second-level categories of a channel.
     */
    @GET("news/categories")
    Call<ListResponse<List<SecondCategoryModel>>> getCategories(@Query("cate_id") String cateId);

    /**
     * Topics of a channel from the cursor pos: type 0 newer topics, 1 older ones; tids lists the
     * topics the client already holds, joined by commas.
     */
    @GET("news/feed")
    Call<ListResponse<TopicPage<HeadTopicModel>>> getInformationFeed(@Query("pos") String pos,
                                                                     @Query("type") int type,
                                                                     @Query("cate_id") String cateId,
                                                                     @Query("tids") String tids,
                                                                     @Query("limit") int limit);

    /**
     * First page of a channel.
     */
    @GET("news/list")
    Call<ListResponse<TopicPage<HeadTopicModel>>> getCategoryTopics(@Query("cate_id") String cateId);

    // ---- an info article and its posts ----

    /**
     * The article itself, by info id or, without it, by info tid.
     */
    @GET("news/detail")
    Call<ListResponse<Topic>> getInformationDetail(@Query("info_id") String infoId,
                                                  @Query("info_tid") String infoTid);

    /**
     * One page of the posts of a thread (tid); url is the list kind: post/byctime (all),
     * post/bylz (the author's only), post/byimg (with pictures), post/byme (the user's own).
     */
    @GET
    Call<ListResponse<PostItem>> getPostsByType(@Url String url,
                                                @Query("tid") String tid,
                                                @Query("uid") String userId,
                                                @Query("page") int page,
                                                @Query("limit") int pageSize,
                                                @Query("end_time") String endTime,
                                                @Query("order") String order,
                                                @Query("start_time") String startTime);

    @GET("topic/summary")
    Call<ListResponse<PostSummary>> getPostSummary(@Query("tid") String tid);

    @GET("user/detail")
    Call<ThreadDetail> getUserDetail(@Query("uid") String uid);

    @GET("topic/detail")
    Call<ListResponse<ThreadInfo>> getTopicReplies(@Query("tid") String tid,
                                                   @Query("pos") String pos,
                                                   @Query("type") String type);

    /**
     * An atlas topic (its pictures, reply count, like and manager flags) by tid.
     */
    @GET("topic/detail")
    Call<ListResponse<AtlasTopic>> getReplies(@Query("tid") String tid);

    /**
     * One page of the posts of a thread (tid) from the item offset pos.
     */
    @GET
    Call<ListResponse<PostItem>> listPosts(@Url String url,
                                           @Query("uid") String userId,
                                           @Query("tid") String tid,
                                           @Query("pos") int pos,
                                           @Query("limit") int limit,
                                           @Query("end_time") String endTime,
                                           @Query("start_time") String startTime,
                                           @Query("order") String order);

    @GET("post/extra")
    Call<ListResponse<PostEntry>> getPostExtras(@Query("pid") String pid);

    @FormUrlEncoded
    @POST("post/reply")
    Call<PostResult> sendReply(@Field("tid") String tid,
                               @Field("pid") String pid,
                               @Field("floor") int floor,
                               @Field("content") String content);

    @GET("user/actions")
    Call<PostResult> applyUserAction(@Query("fid") String fid,
                                     @Query("uid") String uid,
                                     @Query("source") String source);

    @GET("post/reply_detail")
    Call<PostResult> getReplyDetail(@Query("tid") String tid, @Query("pid") String pid);

    @GET("post/reply_status")
    Call<PostResult> getReplyStatus(@Query("tid") String tid, @Query("pid") String pid);

    @GET("post/replies_by_post")
    Call<PostResult> getRepliesByPost(@Query("tid") String tid, @Query("pid") String pid);

    @GET("post/replies_by_user")
    Call<PostResult> getRepliesByUser(@Query("tid") String tid, @Query("touid") String touid);

    @FormUrlEncoded
    @POST("topic/admire")
    Call<AdmireResult> admire(@Field("tid") String tid);

    @FormUrlEncoded
    @POST("post/admire")
    Call<PostResult> admireReply(@Field("tid") String tid, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("post/delete")
    Call<PostResult> deleteReply(@Field("tid") String tid, @Field("pid") String pid);

    /**
     * A manager's delete of a reply: type 0 delete, 1 delete and ban the author, with the reason.
     */
    @FormUrlEncoded
    @POST("post/delete")
    Call<PostResult> deleteReply(@Field("tid") String tid, @Field("pid") String pid,
                                 @Field("type") int type, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("post/cancel_admire")
    Call<PostResult> unadmire(@Field("tid") String tid, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("topic/cancel_admire")
    Call<PostResult> cancelAdmire(@Field("tid") String tid);

    /**
     * Adds a topic (tid) of the given kind to the user's favourites.
     */
    @FormUrlEncoded
    @POST("favorite/add")
    Call<PostResult> addFavorite(@Field("tid") String tid, @Field("kind") int kind);

    @FormUrlEncoded
    @POST("favorite/cancel")
    Call<PostResult> cancelFavorite(@Field("tid") String tid, @Field("kind") int kind);

    /**
     * Reports a post (pid) or, without pid, a topic (tid); floor is left out when null.
     */
    @FormUrlEncoded
    @POST("report/post")
    Call<PostResult> report(@Field("pid") String pid,
                            @Field("tid") String tid,
                            @Field("content") String content,
                            @Field("type") String type,
                            @Field("floor") String floor);
}
