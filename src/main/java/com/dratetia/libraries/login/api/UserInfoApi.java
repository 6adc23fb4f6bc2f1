/*
 * A Retrofit interface with one GET, user/logininfo, that sends the token as the ac_token query
 * parameter and parses the reply into UserInfoResult; ApiHost names the host for each environment.
 */
package com.dratetia.libraries.login.api;

import com.dratetia.libraries.login.model.UserInfoResult;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The signed-in account of an access token. */
@ApiHost(prodUrl = "https://community.example/", preUrl = "https://community-pre.example/", testUrl = "https://community-test.example/", serviceName = "community")
public interface UserInfoApi {

    @GET("user/logininfo")
    Call<UserInfoResult> getUserInfo(@Query("ac_token") String acToken);
}
