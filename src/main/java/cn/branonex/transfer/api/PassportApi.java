/*
 * Requests an SMS captcha for a phone number as a form-encoded POST.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import cn.branonex.transfer.model.SendCodeResponse;

import com.dratetia.support.network.ApiHost;

@ApiHost(prodUrl = "https://passport.example/", preUrl = "https://passportpre.example/", testUrl = "https://passport-test.example/", apiVersion = 1, serviceName = "passport")
public interface PassportApi {

    /**
     * Five fields go in the body. voice is an int sent as its decimal text, and a null String
     * field is left out.
     */
    @FormUrlEncoded
    @POST("api_v2/get_sms_captcha")
    Call<SendCodeResponse> getSmsCaptcha(@Field("phone") String phone, @Field("verify_code") String verify_code,@Field("image_code")String img_code, @Field("api_ticket") String api_ticket, @Field("voice") int is_voice);


}
