package com.dratetia.libraries.login.api;

import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.model.LoginResponse;
import com.dratetia.libraries.login.model.SendCaptchaResponse;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sign-in calls of the passport service. verify_code, image_code and api_ticket carry the answer
 * to a picture captcha the server asked for (code 15001), empty otherwise.
 */
@ApiHost(prodUrl = "https://passport.example/", preUrl = "https://passportpre.example/", testUrl = "https://passport-test.example/", serviceName = "passport")
public interface LoginApi {

    /** Sends a login code to the phone by SMS (voice 0) or by a voice call (voice 1). */
    @FormUrlEncoded
    @POST("api_v2/get_sms_captcha")
    Call<SendCaptchaResponse> requestCaptcha(@Field("phone") String phone, @Field("verify_code") String verifyCode,
                                             @Field("image_code") String imageCode, @Field("api_ticket") String apiTicket,
                                             @Field("voice") int voice);

    @FormUrlEncoded
    @POST("api_v2/login_by_password")
    Call<LoginResponse> loginByPassword(@Field("phone") String phone, @Field("password") String password,
                                        @Field("verify_code") String verifyCode, @Field("image_code") String imageCode,
                                        @Field("api_ticket") String apiTicket);

    @FormUrlEncoded
    @POST("api_v2/login_by_captcha")
    Call<CaptchaResponse> loginByCaptcha(@Field("phone") String phone, @Field("captcha") String captcha,
                                         @Field("city_code") String cityCode, @Field("verify_code") String verifyCode,
                                         @Field("image_code") String imageCode, @Field("api_ticket") String apiTicket);

    /** Sets a new password with the SMS code sent to the phone, and signs in. */
    @FormUrlEncoded
    @POST("api_v2/reset_password")
    Call<LoginResponse> resetPassword(@Field("phone") String phone, @Field("captcha") String captcha,
                                      @Field("password") String password, @Field("verify_code") String verifyCode,
                                      @Field("image_code") String imageCode, @Field("api_ticket") String apiTicket);
}
