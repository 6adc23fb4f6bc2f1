package cn.branonex.transfer.api;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.welfare.OrderListData;

import com.dratetia.support.network.ApiConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The car owner service's order calls (host owner).
 */
@ApiConfig(url = "https://owner.example/",
        preUrl = "http://owner-stage.example/",
        testUrl = "http://owner-qa.example/",
        serviceName = "car_owners_service"
)
public interface ApiService {

    /** One page of the signed-in user's orders of a type (0 = all); pos is the cursor of the last page. */
    @GET("OrderList/getOrderList")
    Call<ApiResponse<OrderListData>> getOrderList(@Query("type") int type, @Query("pos") String pos);
}
