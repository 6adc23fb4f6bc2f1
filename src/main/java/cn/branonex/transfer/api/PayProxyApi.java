/*
 * Declares the order and payment calls: whether a business is enabled, submitting business data,
 * creating a payable order with an optional coupon, and listing pay channels. Each takes an int
 * order_type and sends every argument as a GET query value. Nothing here enforces an order between
 * the calls.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.BusinessEnabledStatus;
import cn.branonex.transfer.model.carservice.ChannelData;
import cn.branonex.transfer.model.carservice.PayRequest;
import cn.branonex.transfer.model.carservice.SubmitOrderResult;

import com.dratetia.support.network.ApiHost;

/**
 * Only the production base URL uses https, apiVersion is 2, and no serviceName is given.
 */
@ApiHost(
        prodUrl = "https://payproxy.example/",
        preUrl = "http://payproxypre.example/",
        testUrl = "http://payproxy-test.example/",
        apiVersion = 2
)
public interface PayProxyApi {

    /**
     * 获取业务开通状态
     */
    @GET("Order/BusinessEnabledStatus")
    Call<ApiResponse<BusinessEnabledStatus>> getBusinessEnabledStatus(@Query("order_type") int orderType);

    /**
     * 提交订单
     */
    @GET("Order/submit")
    Call<ApiResponse<SubmitOrderResult>> submitOrder(@Query("order_type") int orderType, @Query("business_data") String businessData);

    /**
     * 创建订单
     */
    @GET("Order/Create")
    Call<ApiResponse<PayRequest>> createOrder(@Query("order_type") int orderType, @Query("coupon_id") String couponId, @Query("order_number") String orderStr);

    /**
     * 获取支付渠道
     */
    @GET("Order/GetPayChannel")
    Call<ApiResponse<ChannelData>> getPayChannel(@Query("order_type") int orderType);

}
