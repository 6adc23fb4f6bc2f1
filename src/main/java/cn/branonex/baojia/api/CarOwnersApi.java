/*
 * Declares a Retrofit call that fetches one user's fields from the car-owners service as a string
 * map inside ApiResponse.
 */
package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;

import com.dratetia.support.network.ApiHost;

import java.util.Map;

@ApiHost(releaseHost = "https://owners.example/", subdomain = "car_owners_service", testHost = "http://owners-pre.example/", devHost = "http://owners-test.example/")
public interface CarOwnersApi {
    /**
     * Both arguments become query parameters, and Retrofit drops any that is null.
     */
    @GET("UserCenter/getUserInfo")
    Call<ApiResponse<Map<String, String>>> getUserInfo(@Query("business_id") String businessId, @Query("fields") String fields);
}
