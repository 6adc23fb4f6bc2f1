package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;

import com.dratetia.support.network.ApiConfig;

import java.util.Map;

/**
 * 用户中心网络接口
 */

@ApiConfig(baseUrl = "https://chezhu.example/", preUrl = "http://chezhupre.example/"
        , testUrl = "http://chezhu-test.example/", serviceName = "car_owners_service")
public interface UserCenterApi {

    /** 获得用户信息 */
    @GET("UserCenter/getUserInfo")
    Call<ApiResponse<Map<String, String>>> getUserInfo(
            @Query("business_id") String businessId,
            @Query("fields") String fields);
}
