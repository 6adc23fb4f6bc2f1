/*
 * Declares the Retrofit GET endpoints for used-car lists, favourites, subscriptions, appointments,
 * merchant pages and car details, each returning a Call. Most bodies arrive wrapped in
 * ApiResponse, while addCollect, cancelCollect, operateSubscribe and makeAppointment return
 * AppointmentModel directly and must be read without that envelope. The nested DefaultImpls class
 * lets callers omit trailing arguments: each helper takes the service instance, every argument, a
 * bit mask and a handler, substitutes defaults for the masked arguments and forwards to the
 * matching interface method. Paged lists take a pos offset, and most of them also take a
 * publish_time_end cutoff.
 */
package com.dratetia.module.usedcartrader.api;

import kotlin.Unit;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.dratetia.module.usedcartrader.model.CarSourcePage;

import com.dratetia.module.usedcartrader.model.HomeData;
import com.dratetia.module.usedcartrader.model.AppointmentModel;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.PopularBrandList;
import com.dratetia.module.usedcartrader.model.ManufacturerGroup;
import com.dratetia.module.usedcartrader.model.CarSourceGroup;
import com.dratetia.module.usedcartrader.model.MerchantDetail;
import com.dratetia.module.usedcartrader.model.CarSourcePage;
import com.dratetia.module.usedcartrader.model.SourceSection;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.ButtonInfo;
import com.dratetia.module.usedcartrader.model.UsedCarSearchModel;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel;
import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ApiConfig(baseUrl = "https://trade.example/", preUrl = "http://trade-pre.example/", testUrl = "http://trade-test.example/", appName = "car_owners_service")
public interface UsedCarApi {

    /**
     * 热门品牌列表
     */
    @GET("TradeInCar/popularCarBrand")
    Call<ApiResponse<PopularBrandList>> getPopularCarBrands();

    /**
     * Here publish_time_end is a long, while getCarSource and channelCarList send it as a String.
     * Retrofit writes both as text, so a cutoff of 1234 becomes publish_time_end=1234 either way.
     */
    @GET("SHCC2C/subscribeCarList")
    Call<ApiResponse<CarSourcePage>> loadSubscribedCarList(@Query("publish_time_end") long publish_time,
                                                               @Query("pos") String pos,
                                                               @Query("limit") int limit,
                                                               @Query("pos_version") int pos_version);

    /**
     * 搜索品牌和车系
     */
    @GET("SHCC2C/searchBrandAndSeries")
    Call<ApiResponse<List<UsedCarSearchModel>>> searchBrandAndSeries(@Query("name") String vin);

    /**
     * 我的收藏
     */
    @GET("SHCC2C/collectLists")
    Call<ApiResponse<CarSourcePage>> collectLists(@Query("pos") String pos,
                                                      @Query("limit") int limit,
                                                      @Query("pos_version") int pos_version);

    /**
     * 今日推荐
     */
    @GET("SHCC2C/todayRecommend")
    Call<ApiResponse<SourceSection>> getRecommendList(@Query("publish_time_end") String publish_time,
                                                       @Query("partner") int partner,
                                                       @Query("use_cache") int cache,
                                                       @Query("city") String city,
                                                       @Query("lat") String lat,
                                                       @Query("lng") String lng,
                                                       @Query("pos_version") int pos_version
    );

    /**
     * 商家详情
     */
    @GET("SHCC2C/mallMerchantInfo")
    Call<ApiResponse<MerchantDetail>> getMerchantDetail(@Query("id") String id,
                                                     @Query("pos") Integer pos,
                                                     @Query("limit") int limit,
                                                     @Query("publish_time_end") long pos_version);

    /**
     * 收藏
     */
    @GET("SHCC2C/addCollect")
    Call<AppointmentModel> addCollect(@Query("partnerId") String partnerId,
                                       @Query("pCarId") String pCarId
    );

    /**
     * 获取详情
     */
    @Cache(cacheType = 4, duration = 1, unit = TimeUnit.DAYS)
    @GET("SHCC2C/carDetailInfo")
    Call<ApiResponse<UsedCarDetailModel>> getCarDetail(@Query("partnerId") String partnerId,
                                                        @Query("pCarId") String pCarId,
                                                        @Query("use_cache") int cache
    );

    /**
     * 通过车系获取 车源
     *
     * @param manufacturerId 车系Id
     * @param city           城市
     * @param pos            偏移量
     */
    @GET("SHCC2C/manufacturer")
    Call<ApiResponse<CarSourceGroup>> getBrandCarList(@Query("manufacturerId") String manufacturerId,
                                                       @Query("city") String city,
                                                       @Query("pos") int pos,
                                                       @Query("publish_time_end") String publish_time,
                                                       @Query("showCarSource") int showCarSource,
                                                       @Query("limit") int limit
    );

    /**
     * 获取 400 电话
     */
    @GET("SHCC2C/getPhone400")
    Call<ApiResponse<String>> getPhone400(@Query("partnerId") String partnerId,
                                           @Query("pCarId") String pCarId,
                                           @Query("channel") String channel
    );

    /**
     * 车源列表
     */
    @GET("SHCC2C/channelCarList")
    Call<ApiResponse<CarSourcePage>> channelCarList(@Query("city") String city,
                                                     @Query("pos") String pos,
                                                     @Query("publish_time_end") String publish_time,
                                                     @Query("limit") int limit,
                                                     @Query("channel") String channel,
                                                     @Query("pos_version") int pos_version
    );

    /**
     * The body type is Unit, so callers get nothing from this request beyond the ApiResponse
     * wrapper.
     */
    @GET("SHCC2C/haggle")
    Call<ApiResponse<Unit>> haggle(@Query("partnerId") String partnerId,
                                    @Query("pCarId") String pCarId,
                                    @Query("phone") String phone,
                                    @Query("price") String price
    );

    @GET("SHCC2C/operateSubscribe")
    Call<AppointmentModel> operateSubscribe(@Query("type") String type,
                                             @Query("subscribeId") String subscribeId,
                                             @Query("subscribeInfo") String subscribeInfo,
                                             @Query("city") String city,
                                             @Query("channel") String channel
    );

    /**
     * The name and phone arguments travel in the URL query, as every argument does in this
     * interface.
     */
    @GET("SHCC2C/userAppointment")
    Call<AppointmentModel> makeAppointment(@Query("partnerId") String partnerId,
                                            @Query("pCarId") String pCarId,
                                            @Query("name") String name,
                                            @Query("phone") String phone,
                                            @Query("day") String day,
                                            @Query("time_period") String time_period);

    /**
     * 搜索条件
     *
     * @param brand          品牌
     * @param series         车系
     * @param city           城市
     * @param price_interval 价格区间
     * @param car_age_type   车龄
     * @param mileage_type   里程
     * @param pos            偏移量
     * @param publish_time   最新创建日期
     * @param brandCertification 品牌馆id
     * @param pos_version    版本
     */
    @GET("SHCC2C/carLists")
    Call<ApiResponse<CarSourcePage>> getCarSource(@Query("brand") String brand,
                                                 @Query("series") String series,
                                                 @Query("city") String city,
                                                 @Query("price") String price_interval,
                                                 @Query("car_age") String car_age_type,
                                                 @Query("mileage") String mileage_type,
                                                 @Query("pos") String pos,
                                                 @Query("publish_time_end") String publish_time,
                                                 @Query("brandCertification") int brandCertification,
                                                 @Query("pos_version") int pos_version
    );


    /**
     * Takes no arguments, so the same request is sent each time.
     */
    @GET("SHCC2C/preConfig")
    Call<ApiResponse<HomeData>> getPreConfig();

    /**
     * 取消收藏
     */
    @GET("SHCC2C/cancelCollect")
    Call<AppointmentModel> cancelCollect(@Query("partnerId") String partnerId,
                                          @Query("pCarId") String pCarId
    );

    /**
     * 首页订阅信息
     */
    @GET("SHCC2C/homePageSubscribe")
    Call<ApiResponse<SubscribeItem>> getHomePageSubscribe();

    /**
     * 首页品牌馆
     */
    @GET("SHCC2C/manufacturerRecommend")
    Call<ApiResponse<ManufacturerGroup>> getManufacturerRecommend();

    /**
     * Identifies the car by the same partnerId and pCarId pair used by getCarDetail, addCollect,
     * cancelCollect, haggle and makeAppointment.
     */
    @GET("SHCC2C/carDetailButtonTips")
    Call<ApiResponse<ButtonInfo>> getCarDetailButtonTips(@Query("partnerId") String partnerId,
                                                          @Query("pCarId") String pCarId
    );

    /**
     * The payload is a list inside ApiResponse, not a single SubscribeItem like
     * getHomePageSubscribe.
     */
    @GET("SHCC2C/subscribeList")
    Call<ApiResponse<List<SubscribeItemBean>>> getSubscribeList();

    /**
     * 默认参数的补全：mask 中置位的参数改用默认值
     */
    final class DefaultImpls {
        /**
         * In every helper, mask bit n stands for the n-th argument after api, counting from zero.
         * Here only pos_version, argument 9, has a default, so its bit is 1<<9 = 0x200. With mask
         * 0x200 and pos_version 7 the request sends pos_version=1, and with mask 0 it sends 7.
         * Bits set for other arguments are ignored and those values pass through unchanged.
         */
        @GET("SHCC2C/carLists")
        public static Call getCarSource$default(UsedCarApi api, String brand, String series, String city, String price_interval,
                String car_age_type, String mileage_type, String pos, String publish_time, int brandCertification, int pos_version, int mask, Object handler) {
            // Each helper requires a null handler. A non-null value throws
            // UnsupportedOperationException before any Call is created.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCarSource");
            }
            return api.getCarSource(brand, series, city, price_interval, car_age_type, mileage_type, pos, publish_time, brandCertification,
                    (mask & 0x200) != 0 ? 1 : pos_version);
        }

        @GET("SHCC2C/todayRecommend")
        public static Call getRecommendList$default(UsedCarApi api, String publish_time, int partner, int cache, String city, String lat,
                String lng, int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecommendList");
            }
            // Worked example: mask 9 (bits 0 and 3) replaces publish_time with the current epoch
            // time in whole seconds as a decimal string, and city with the fixed string literal.
            // partner, cache and pos_version stay as passed. lat and lng (bits 0x10 and 0x20) have
            // no default, so those bits change nothing.
            return api.getRecommendList((mask & 1) != 0 ? String.valueOf(System.currentTimeMillis() / 1000) : publish_time,
                    (mask & 2) != 0 ? 0 : partner, (mask & 4) != 0 ? 1 : cache, (mask & 8) != 0 ? "\u4e0a\u6d77" : city, lat, lng,
                    (mask & 0x40) != 0 ? 1 : pos_version);
        }

        @GET("SHCC2C/carDetailInfo")
        @Cache(cacheType = 4, duration = 1, unit = TimeUnit.DAYS)
        public static Call getCarDetail$default(UsedCarApi api, String partnerId, String pCarId, int cache, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCarDetail");
            }
            // cache is argument 2, so bit 4 turns it into 1. partnerId and pCarId have no defaults
            // and must always be supplied.
            return api.getCarDetail(partnerId, pCarId, (mask & 4) != 0 ? 1 : cache);
        }

        @GET("SHCC2C/collectLists")
        public static Call collectLists$default(UsedCarApi api, String pos, int limit, int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: collectLists");
            }
            // limit is argument 1 (bit 2) and defaults to 20, and pos_version is argument 2 (bit
            // 4) and defaults to 1. pos has no default, so mask bit 1 is ignored.
            return api.collectLists(pos, (mask & 2) != 0 ? 20 : limit, (mask & 4) != 0 ? 1 : pos_version);
        }

        @GET("SHCC2C/subscribeCarList")
        public static Call loadSubscribedCarList$default(UsedCarApi api, long publish_time, String pos, int limit, int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadSubscribedCarList");
            }
            // Only pos_version, argument 3 and bit 8, defaults to 1. publish_time, pos and limit
            // are always sent as given, even when their bits are set.
            return api.loadSubscribedCarList(publish_time, pos, limit, (mask & 8) != 0 ? 1 : pos_version);
        }

        @GET("SHCC2C/manufacturer")
        public static Call getBrandCarList$default(UsedCarApi api, String manufacturerId, String city, int pos, String publish_time, int showCarSource,
                int limit, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBrandCarList");
            }
            // pos stays as given. publish_time (bit 8) becomes the current epoch seconds,
            // showCarSource (0x10) becomes 1 and limit (0x20) becomes 20. For example, mask 0x38
            // replaces all three while manufacturerId, city and pos are forwarded unchanged.
            return api.getBrandCarList(manufacturerId, city, pos, (mask & 8) != 0 ? String.valueOf(System.currentTimeMillis() / 1000) : publish_time,
                    (mask & 0x10) != 0 ? 1 : showCarSource, (mask & 0x20) != 0 ? 20 : limit);
        }

        @GET("SHCC2C/channelCarList")
        public static Call channelCarList$default(UsedCarApi api, String city, String pos, String publish_time, int limit, String channel,
                int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: channelCarList");
            }
            // With mask 0x3C, publish_time becomes the current epoch seconds, limit becomes 20,
            // channel becomes the string "2" and pos_version becomes 1. city and pos always pass
            // through as given.
            return api.channelCarList(city, pos, (mask & 4) != 0 ? String.valueOf(System.currentTimeMillis() / 1000) : publish_time,
                    (mask & 8) != 0 ? 20 : limit, (mask & 0x10) != 0 ? "2" : channel, (mask & 0x20) != 0 ? 1 : pos_version);
        }
    }

}
