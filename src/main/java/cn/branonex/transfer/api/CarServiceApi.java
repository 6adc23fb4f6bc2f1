/*
 * Declares the Retrofit calls to the car-owner service: oil card top-up orders, binding, deleting
 * and querying oil cards, coupon lookups, share-coupon and gift-pack calls, a generic order flow
 * of status, create and prepay keyed by an int service type, and a customer-service link. Every
 * method returns an unexecuted Call, so callers choose execute or enqueue. All paths are relative,
 * so Retrofit resolves them against the client's base URL. Most responses wrap a typed payload in
 * ApiResponse, while bindOilCard and deleteOilCard return only ApiResponseBase.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.carservice.CarServiceOrder;
import cn.branonex.transfer.model.carservice.CarServiceStatus;
import cn.branonex.transfer.model.carservice.OrderInfo;
import cn.branonex.transfer.model.carservice.PaymentInfo;
import cn.branonex.transfer.model.carservice.CarServiceOilCardRechargeInfoModel;
import cn.branonex.transfer.model.carservice.Coupon;
import cn.branonex.transfer.model.carservice.OilCard;
import cn.branonex.transfer.model.carservice.OilCardInfo;
import cn.branonex.transfer.model.carservice.OilOrder;
import cn.branonex.transfer.model.carservice.ShareContentData;
import cn.branonex.transfer.model.carservice.VoucherResultData;
import cn.branonex.transfer.model.main.kefu.KefuInfo;

import com.dratetia.support.network.ApiHost;

import java.util.List;

@ApiHost(
        prodUrl = "https://carowner.example/",
        preUrl = "http://carownerpre.example/",
        testUrl = "http://carowner-test.example/", serviceName = "car_owners_service")
public interface CarServiceApi {

    /**
     * Creates an oil card top-up order as a form-encoded POST of six string fields. A null
     * couponId or welfareUid is left out of the body rather than sent empty. createOrder, by
     * contrast, takes all its order fields as one JSON string in params.
     */
    @FormUrlEncoded
    @POST("oilcardtopup/add")
    Call<ApiResponse<OilOrder>> createOilCardTopup(@Field("price_type") String priceType,
                                                      @Field("card_type") String cardType,
                                                      @Field("card_name") String cardName,
                                                      @Field("card_id") String cardId,
                                                      @Field("welfare_uid") String welfareUid,
                                                      @Field("coupon_id") String couponId);

    /**
     * 获取用户油卡
     */
    @GET("OilCard/userOiCards")
    Call<ApiResponse<List<OilCard>>> getUserOilCards();

    /**
     * 获取油卡订单详情
     */
    @GET("oilcardtopup/order")
    Call<ApiResponse<CarServiceOrder>> getOilCardOrder(@Query("id") String orderId);

    /**
     * 绑定油卡
     */
    @FormUrlEncoded
    @POST("OilCard/addOilCard")
    Call<ApiResponseBase> bindOilCard(@Field("card_id") String cardId);

    /**
     * 删除油卡
     */
    @FormUrlEncoded
    @POST("OilCard/deleteOildCard")
    Call<ApiResponseBase> deleteOilCard(@Field("card_ids") String cardId);

    /**
     * 获取油卡充值基本信息
     */
    @GET("oilcardtopup/info")
    Call<ApiResponse<CarServiceOilCardRechargeInfoModel>> getOilCardInfo();

    /**
     * 获取优惠券
     */
    @GET("CheZhuPrivilege/GetCoupons?supplierCode=sup_transfer&serviceCode=srv_transfer")
    Call<ApiResponse<List<Coupon>>> getCoupons(@Query("couponType") int couponType,
                                                  @Query("totalAmount") double totalAmount,
                                                  @Query("itemNum") int itemNum,
                                                  @Query("carno") String carno);

    /**
     * 查询油卡
     */
    @GET("oilcardtopup/query_oil_card")
    Call<ApiResponse<OilCardInfo>> queryOilCard(@Query("card_id") String cardId);

    /**
     * 分享
     */
    @GET("ShareOrderCoupon/checkCouponByClient")
    Call<ApiResponse<ShareContentData>> checkCoupon(@Query("order_no") String orderStr,
                                                       @Query("order_type") int orderType);

    /**
     * 领取优惠券
     */
    @GET("ShareOrderCoupon/takeGiftPackByClient")
    Call<ApiResponse<VoucherResultData>> takeGiftPack(@Query("order_no") String orderStr,
                                                         @Query("order_type") int orderType,
                                                         @Query("giftcode") String giftcode);

    /**
     * 是否有待支付的订单
     */
    @GET("order/status")
    Call<ApiResponse<CarServiceStatus>> getServiceStatus(@Query("type") int serviceType);

    /**
     * 下单，params 为订单字段的 JSON
     */
    @FormUrlEncoded
    @POST("order/create")
    Call<ApiResponse<OrderInfo>> createOrder(@Field("type") int serviceType, @Field("params") String params);

    /**
     * 预支付
     */
    @FormUrlEncoded
    @POST("order/prepay")
    Call<ApiResponse<PaymentInfo>> prepay(@Field("type") int serviceType,
                                          @Field("coupon_id") String couponId,
                                          @Field("order_number") String orderNumber);

    /**
     * 订单可用的优惠券
     */
    @GET("CheZhuPrivilege/GetCouponList")
    Call<ApiResponse<List<Coupon>>> getCouponList(@Query("product_id") int productId,
                                                  @Query("total_money") double totalMoney,
                                                  @Query("service_type") int serviceType,
                                                  @Query("source") String sourceTag);

    /**
     * 客服连接
     */
    @GET("UdeskCustomerService/get_link")
    Call<ApiResponse<KefuInfo>> getUdeskLink(@Query("type") int mType);


}
