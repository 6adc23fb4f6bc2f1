package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.CarServiceOilPriceModel;

import com.dratetia.support.network.ApiHost;

import java.util.List;

/**
 * 油价接口
 */
@ApiHost(
        prodUrl = "http://cwzapp.example",
        preUrl = "http://cwzapppre.example/",
        testUrl = "http://cwzapp-test.example",
        apiVersion = 2
)
public interface OilPriceApi {
    /**
     * 城市油价
     */
    @GET("oil/getPrice")
    Call<ApiResponse<List<CarServiceOilPriceModel>>> getOilPrice(@Query("pid") String mPid);
}
