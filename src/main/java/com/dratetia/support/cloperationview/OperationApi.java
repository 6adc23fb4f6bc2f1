/*
 * Declares the three calls that OperationDialog makes, each passing an iconId under the name
 * "iconId". getIcon yields an OperationResponse, while reportIcon and markReported yield Void, so
 * their results carry no body.
 */
package com.dratetia.support.cloperationview;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.dratetia.support.network.ApiConfig;

@ApiConfig(baseUrl = "https://api.example/", testUrl = "http://api-test.example/")
interface OperationApi {
    @GET("entranceIcon/geticon")
    Call<OperationResponse> getIcon(@Query("iconId") String iconId);

    @GET("entranceIcon/report")
    Call<Void> reportIcon(@Query("iconId") String iconId);

    @GET("EntranceIcon/reported")
    Call<Void> markReported(@Query("iconId") String iconId);
}
