package com.dratetia.module.usedcartrader.api;

import O000000o.O000OO0o;

import O00000Oo.O00000Oo.O0000OOo;
import O00000Oo.O00000Oo.O000OOOo;
import O00000Oo.O00000Oo_2;

import com.dratetia.module.usedcartrader.model.SubscribeCarPage;
import com.dratetia.module.usedcartrader.model.CarListData;
import com.dratetia.module.usedcartrader.model.HomeData;
import com.dratetia.module.usedcartrader.model.AppointmentModel;
import com.dratetia.module.usedcartrader.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.PopularBrandList;
import com.dratetia.module.usedcartrader.model.ManufacturerGroup;
import com.dratetia.module.usedcartrader.model.CarSourceGroup;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.model.CarSourcePage;
import com.dratetia.module.usedcartrader.model.SourceSection;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.ButtonInfo;
import com.dratetia.module.usedcartrader.model.BrandSeriesItem;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel;
import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Several request methods have a static helper in DefaultImpls that swaps in default values for
 * arguments flagged in a bit mask.
 */
@ApiConfig(baseUrl = "https://trade.example/", preUrl = "http://trade-pre.example/", testUrl = "http://trade-test.example/", appName = "car_owners_service")
public interface UsedCarApi {

    /**
     * 热门品牌列表
     */
    @O0000OOo(O000000o = "TradeInCar/popularCarBrand")
    O00000Oo_2<ApiResponse<PopularBrandList>> getPopularCarBrands();

    /**
     * publish_time is a long here, while the other list calls take it as a String; its helper
     * defaults only pos_version.
     */
    @O0000OOo(O000000o = "SHCC2C/subscribeCarList")
    O00000Oo_2<ApiResponse<SubscribeCarPage>> loadSubscribedCarList(@O000OOOo(O000000o = "publish_time_end") long publish_time,
                                                               @O000OOOo(O000000o = "pos") String pos,
                                                               @O000OOOo(O000000o = "limit") int limit,
                                                               @O000OOOo(O000000o = "pos_version") int pos_version);

    /**
     * 搜索品牌和车系
     */
    @O0000OOo(O000000o = "SHCC2C/searchBrandAndSeries")
    O00000Oo_2<ApiResponse<List<BrandSeriesItem>>> searchBrandAndSeries(@O000OOOo(O000000o = "name") String vin);

    /**
     * 我的收藏
     */
    @O0000OOo(O000000o = "SHCC2C/collectLists")
    O00000Oo_2<ApiResponse<SubscribeCarPage>> collectLists(@O000OOOo(O000000o = "pos") String pos,
                                                      @O000OOOo(O000000o = "limit") int limit,
                                                      @O000OOOo(O000000o = "pos_version") int pos_version);

    /**
     * 今日推荐
     */
    @O0000OOo(O000000o = "SHCC2C/todayRecommend")
    O00000Oo_2<ApiResponse<SourceSection>> getRecommendList(@O000OOOo(O000000o = "publish_time_end") String publish_time,
                                                       @O000OOOo(O000000o = "partner") int partner,
                                                       @O000OOOo(O000000o = "use_cache") int cache,
                                                       @O000OOOo(O000000o = "city") String city,
                                                       @O000OOOo(O000000o = "lat") String lat,
                                                       @O000OOOo(O000000o = "lng") String lng,
                                                       @O000OOOo(O000000o = "pos_version") int pos_version
    );

    /**
     * 商家详情
     */
    @O0000OOo(O000000o = "SHCC2C/mallMerchantInfo")
    O00000Oo_2<ApiResponse<MerchantInfo>> getMerchantInfo(@O000OOOo(O000000o = "id") String id,
                                                     @O000OOOo(O000000o = "pos") Integer pos,
                                                     @O000OOOo(O000000o = "limit") int limit,
                                                     @O000OOOo(O000000o = "publish_time_end") long pos_version);

    /**
     * 收藏
     */
    @O0000OOo(O000000o = "SHCC2C/addCollect")
    O00000Oo_2<AppointmentModel> addCollect(@O000OOOo(O000000o = "partnerId") String partnerId,
                                       @O000OOOo(O000000o = "pCarId") String pCarId
    );

    /**
     * 获取详情
     */
    @Cache(cacheType = 4, duration = 1, unit = TimeUnit.DAYS)
    @O0000OOo(O000000o = "SHCC2C/carDetailInfo")
    O00000Oo_2<ApiResponse<UsedCarDetailModel>> getCarDetail(@O000OOOo(O000000o = "partnerId") String partnerId,
                                                        @O000OOOo(O000000o = "pCarId") String pCarId,
                                                        @O000OOOo(O000000o = "use_cache") int cache
    );

    /**
     * 通过车系获取 车源
     *
     * @param manufacturerId 车系Id
     * @param city           城市
     * @param pos            偏移量
     */
    @O0000OOo(O000000o = "SHCC2C/manufacturer")
    O00000Oo_2<ApiResponse<CarSourceGroup>> getBrandCarList(@O000OOOo(O000000o = "manufacturerId") String manufacturerId,
                                                       @O000OOOo(O000000o = "city") String city,
                                                       @O000OOOo(O000000o = "pos") int pos,
                                                       @O000OOOo(O000000o = "publish_time_end") String publish_time,
                                                       @O000OOOo(O000000o = "showCarSource") int showCarSource,
                                                       @O000OOOo(O000000o = "limit") int limit
    );

    /**
     * 获取 400 电话
     */
    @O0000OOo(O000000o = "SHCC2C/getPhone400")
    O00000Oo_2<ApiResponse<String>> getPhone400(@O000OOOo(O000000o = "partnerId") String partnerId,
                                           @O000OOOo(O000000o = "pCarId") String pCarId,
                                           @O000OOOo(O000000o = "channel") String channel
    );

    /**
     * 车源列表
     */
    @O0000OOo(O000000o = "SHCC2C/channelCarList")
    O00000Oo_2<ApiResponse<CarSourcePage>> channelCarList(@O000OOOo(O000000o = "city") String city,
                                                     @O000OOOo(O000000o = "pos") String pos,
                                                     @O000OOOo(O000000o = "publish_time_end") String publish_time,
                                                     @O000OOOo(O000000o = "limit") int limit,
                                                     @O000OOOo(O000000o = "channel") String channel,
                                                     @O000OOOo(O000000o = "pos_version") int pos_version
    );

    /**
     * Unlike addCollect, cancelCollect, operateSubscribe and makeAppointment, this result is
     * wrapped in ApiResponse.
     */
    @O0000OOo(O000000o = "SHCC2C/haggle")
    O00000Oo_2<ApiResponse<O000OO0o>> haggle(@O000OOOo(O000000o = "partnerId") String partnerId,
                                    @O000OOOo(O000000o = "pCarId") String pCarId,
                                    @O000OOOo(O000000o = "phone") String phone,
                                    @O000OOOo(O000000o = "price") String price
    );

    /**
     * Returns AppointmentModel directly rather than inside ApiResponse, as addCollect,
     * cancelCollect and makeAppointment do, so it is read without unwrapping.
     */
    @O0000OOo(O000000o = "SHCC2C/operateSubscribe")
    O00000Oo_2<AppointmentModel> operateSubscribe(@O000OOOo(O000000o = "type") String type,
                                             @O000OOOo(O000000o = "subscribeId") String subscribeId,
                                             @O000OOOo(O000000o = "subscribeInfo") String subscribeInfo,
                                             @O000OOOo(O000000o = "city") String city,
                                             @O000OOOo(O000000o = "channel") String channel
    );

    @O0000OOo(O000000o = "SHCC2C/userAppointment")
    O00000Oo_2<AppointmentModel> makeAppointment(@O000OOOo(O000000o = "partnerId") String partnerId,
                                            @O000OOOo(O000000o = "pCarId") String pCarId,
                                            @O000OOOo(O000000o = "name") String name,
                                            @O000OOOo(O000000o = "phone") String phone,
                                            @O000OOOo(O000000o = "day") String day,
                                            @O000OOOo(O000000o = "time_period") String time_period);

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
    @O0000OOo(O000000o = "SHCC2C/carLists")
    O00000Oo_2<ApiResponse<CarListData>> getCarSource(@O000OOOo(O000000o = "brand") String brand,
                                                 @O000OOOo(O000000o = "series") String series,
                                                 @O000OOOo(O000000o = "city") String city,
                                                 @O000OOOo(O000000o = "price") String price_interval,
                                                 @O000OOOo(O000000o = "car_age") String car_age_type,
                                                 @O000OOOo(O000000o = "mileage") String mileage_type,
                                                 @O000OOOo(O000000o = "pos") String pos,
                                                 @O000OOOo(O000000o = "publish_time_end") String publish_time,
                                                 @O000OOOo(O000000o = "brandCertification") int brandCertification,
                                                 @O000OOOo(O000000o = "pos_version") int pos_version
    );


    @O0000OOo(O000000o = "SHCC2C/preConfig")
    O00000Oo_2<ApiResponse<HomeData>> getPreConfig();

    /**
     * 取消收藏
     */
    @O0000OOo(O000000o = "SHCC2C/cancelCollect")
    O00000Oo_2<AppointmentModel> cancelCollect(@O000OOOo(O000000o = "partnerId") String partnerId,
                                          @O000OOOo(O000000o = "pCarId") String pCarId
    );

    /**
     * 首页订阅信息
     */
    @O0000OOo(O000000o = "SHCC2C/homePageSubscribe")
    O00000Oo_2<ApiResponse<SubscribeItem>> getHomePageSubscribe();

    /**
     * 首页品牌馆
     */
    @O0000OOo(O000000o = "SHCC2C/manufacturerRecommend")
    O00000Oo_2<ApiResponse<ManufacturerGroup>> getManufacturerRecommend();

    @O0000OOo(O000000o = "SHCC2C/carDetailButtonTips")
    O00000Oo_2<ApiResponse<ButtonInfo>> getCarDetailButtonTips(@O000OOOo(O000000o = "partnerId") String partnerId,
                                                          @O000OOOo(O000000o = "pCarId") String pCarId
    );

    @O0000OOo(O000000o = "SHCC2C/subscribeList")
    O00000Oo_2<ApiResponse<List<SubscribeItemBean>>> getSubscribeList();

    /**
     * 默认参数的补全：mask 中置位的参数改用默认值
     */
    final class DefaultImpls {
        /**
         * Bit n of mask stands for argument n+1; a set bit swaps that argument for its default.
         * Only bit 0x200 (pos_version, tenth argument) has a default, 1, so mask 0x200 sends
         * pos_version 1 whatever was passed, and every other bit is ignored.
         */
        @O0000OOo(O000000o = "SHCC2C/carLists")
        public static O00000Oo_2 getCarSource$default(UsedCarApi api, String brand, String series, String city, String price_interval,
                String car_age_type, String mileage_type, String pos, String publish_time, int brandCertification, int pos_version, int mask, Object handler) {
            // A non-null handler marks a super call with default arguments, which this helper
            // cannot serve; it throws instead of sending the request. Only a null handler reaches
            // the request, here and in every helper below.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCarSource");
            }
            return api.getCarSource(brand, series, city, price_interval, car_age_type, mileage_type, pos, publish_time, brandCertification,
                    (mask & 0x200) != 0 ? 1 : pos_version);
        }

        /**
         * Bits: 1 publish_time becomes the current time in seconds, 2 partner becomes 0, 4 cache
         * becomes 1, 8 city becomes a fixed city string, 0x40 pos_version becomes 1. Bits 0x10 and
         * 0x20 (lat, lng) have no default, so those values always pass through. Mask 0x0D resets
         * publish_time, cache and city together.
         */
        @O0000OOo(O000000o = "SHCC2C/todayRecommend")
        public static O00000Oo_2 getRecommendList$default(UsedCarApi api, String publish_time, int partner, int cache, String city, String lat,
                String lng, int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecommendList");
            }
            // The time is read when the call is made, and integer division truncates milliseconds,
            // e.g. 1234567 ms gives "1234".
            return api.getRecommendList((mask & 1) != 0 ? String.valueOf(System.currentTimeMillis() / 1000) : publish_time,
                    (mask & 2) != 0 ? 0 : partner, (mask & 4) != 0 ? 1 : cache, (mask & 8) != 0 ? "\u4e0a\u6d77" : city, lat, lng,
                    (mask & 0x40) != 0 ? 1 : pos_version);
        }

        /**
         * Only bit 4 (cache, third argument) has a default, 1; partnerId and pCarId always pass
         * through as given.
         */
        @O0000OOo(O000000o = "SHCC2C/carDetailInfo")
        @Cache(cacheType = 4, duration = 1, unit = TimeUnit.DAYS)
        public static O00000Oo_2 getCarDetail$default(UsedCarApi api, String partnerId, String pCarId, int cache, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCarDetail");
            }
            return api.getCarDetail(partnerId, pCarId, (mask & 4) != 0 ? 1 : cache);
        }

        /**
         * Bit 2 sets limit to 20 and bit 4 sets pos_version to 1; bit 1 (pos) has no default, so
         * pos is always sent as given. Mask 6 asks for a page of 20 with pos_version 1.
         */
        @O0000OOo(O000000o = "SHCC2C/collectLists")
        public static O00000Oo_2 collectLists$default(UsedCarApi api, String pos, int limit, int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: collectLists");
            }
            return api.collectLists(pos, (mask & 2) != 0 ? 20 : limit, (mask & 4) != 0 ? 1 : pos_version);
        }

        /**
         * Only bit 8 (pos_version, fourth argument) is honoured, defaulting to 1; unlike
         * getBrandCarList, publish_time has no default here and stays a long.
         */
        @O0000OOo(O000000o = "SHCC2C/subscribeCarList")
        public static O00000Oo_2 loadSubscribedCarList$default(UsedCarApi api, long publish_time, String pos, int limit, int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadSubscribedCarList");
            }
            return api.loadSubscribedCarList(publish_time, pos, limit, (mask & 8) != 0 ? 1 : pos_version);
        }

        /**
         * Bit 8 sets publish_time to the current seconds as a String, 0x10 sets showCarSource to
         * 1, 0x20 sets limit to 20; manufacturerId, city and pos have no defaults. Mask 0x38 sends
         * the current time, 1 and 20.
         */
        @O0000OOo(O000000o = "SHCC2C/manufacturer")
        public static O00000Oo_2 getBrandCarList$default(UsedCarApi api, String manufacturerId, String city, int pos, String publish_time, int showCarSource,
                int limit, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBrandCarList");
            }
            return api.getBrandCarList(manufacturerId, city, pos, (mask & 8) != 0 ? String.valueOf(System.currentTimeMillis() / 1000) : publish_time,
                    (mask & 0x10) != 0 ? 1 : showCarSource, (mask & 0x20) != 0 ? 20 : limit);
        }

        /**
         * Bit 4 sets publish_time to the current seconds, 8 sets limit to 20, 0x10 sets channel to
         * "2", 0x20 sets pos_version to 1; bits 1 and 2 (city, pos) are ignored. Mask 0x30 keeps
         * the caller's time and limit but sends channel "2" and pos_version 1.
         */
        @O0000OOo(O000000o = "SHCC2C/channelCarList")
        public static O00000Oo_2 channelCarList$default(UsedCarApi api, String city, String pos, String publish_time, int limit, String channel,
                int pos_version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: channelCarList");
            }
            return api.channelCarList(city, pos, (mask & 4) != 0 ? String.valueOf(System.currentTimeMillis() / 1000) : publish_time,
                    (mask & 8) != 0 ? 20 : limit, (mask & 0x10) != 0 ? "2" : channel, (mask & 0x20) != 0 ? 1 : pos_version);
        }
    }

}
