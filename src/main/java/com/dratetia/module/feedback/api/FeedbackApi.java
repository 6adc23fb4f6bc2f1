package com.dratetia.module.feedback.api;

import com.dratetia.module.feedback.model.BaseResponse;
import com.dratetia.module.feedback.model.MyFeedbackResponse;
import com.dratetia.module.feedback.model.UnreadStatusResponse;
import com.dratetia.support.network.ApiHost;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The feedback service: the user's feedback with its replies, whether replies are unread, and
 * sending a new feedback with its photos.
 */
@ApiHost(
        prodUrl = "https://feedback.example/",
        preUrl = "https://feedback-pre.example/",
        testUrl = "https://feedback-test.example/"
)
public interface FeedbackApi {

    /** read_status "false" when every reply has been read. */
    @GET("feedback/unread_status")
    Call<UnreadStatusResponse> checkUnread();

    /** One page (1-based) of the user's feedback, newest first; listing marks the replies read. */
    @GET("feedback/my_list")
    Call<MyFeedbackResponse> getMyFeedbacks(@Query("page") String page, @Query("size") String size);

    /** A new feedback: the text fields and one "images" part per photo. */
    @Multipart
    @POST("feedback/submit")
    Call<BaseResponse> submitFeedback(@Part("car_number") RequestBody carNumber,
                                      @Part("category") RequestBody category,
                                      @Part("sub_category") RequestBody subCategory,
                                      @Part("content") RequestBody content,
                                      @Part List<MultipartBody.Part> images);
}
