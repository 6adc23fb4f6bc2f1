/*
 * A Retrofit declaration of the request that fetches the order list's tab types; callers get a
 * Call that runs only when it is executed or enqueued.
 */
package cn.branonex.transfer.api;

import cn.branonex.transfer.model.welfare.OrderResponse;

import com.dratetia.support.network.ApiConfig;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The tabs of the order list (host owner).
 */
@ApiConfig(url = "https://owner.example/",
        preUrl = "http://owner-stage.example/",
        testUrl = "http://owner-qa.example/",
        serviceName = "car_owners_service"
)
public interface OrderService {

    @GET("OrderList/getOrderTypes")
    Call<OrderResponse> getOrders();
}
