/*
 * Declares the Retrofit service for the car-quote backend. Each method maps to one HTTP endpoint:
 * its annotation gives the verb and path, and its parameters become query-string entries, form
 * fields or, for fetchUrl, the whole URL. A method call sends nothing by itself. The returned Call
 * must be executed or enqueued, runs at most once, and can be cloned to repeat the request. Most
 * ".html" endpoints parse into their own response types, and every slash-separated path such as
 * /Sales/rank/lists returns an ApiResponse wrapper. The methods share no state and can be called
 * in any order.
 */
package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import cn.branonex.baojia.model.DateGroup;
import cn.branonex.baojia.model.MarketTab;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarListResponse;
import cn.branonex.baojia.model.FilterGroup;
import cn.branonex.baojia.model.FilterInfo;
import cn.branonex.baojia.model.FilterCarList;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.CarDepreciateResponse;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.FindCarListResponse;
import cn.branonex.baojia.model.CarDetailPageResponse;
import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.*;
import cn.branonex.baojia.model.praise.*;
import cn.branonex.baojia.model.SeriesSearchResponse;
import cn.branonex.baojia.model.MessageResponse;
import cn.branonex.baojia.model.ChannelResponse;
import cn.branonex.baojia.model.LoanPlanModel;
import cn.branonex.baojia.model.SerialListResponse2;
import cn.branonex.baojia.model.PrivacyAgreementModel;
import cn.branonex.baojia.model.RankCarModel;
import cn.branonex.baojia.model.AskPriceResponse;
import cn.branonex.baojia.model.VrRecommendModel;
import cn.branonex.baojia.model.VrCarSeriesModel;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.model.VrBrandModel;
import cn.branonex.baojia.model.VideoMainModel;
import cn.branonex.baojia.model.LoanTipsModel;
import cn.branonex.baojia.model.QuestionConfig;

import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.network.cache.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@ApiConfig(baseUrl = "https://quote.example", previewUrl = "https://quote-pre.example",testUrl = "http://quote-test.example", timeout = 5, module = "baojiadaquan")
public interface BaojiaApi {

    /**
     * 获取所有的品牌
     * @param masterId
     */
    @GET(value = "/v2-car-getMakeListByMasterBrandId.html")
    @Cache(type = 2, duration = 1, unit = TimeUnit.DAYS)
    Call<BrandGroupResponse> getMakeList(@Query(value = "MasterID") long masterId);

    /**
     * The makes of a master brand with their series (GroupId, GroupName, series items).
     */
    @GET(value = "/v2-car-getMakeListByMasterBrandId.html")
    Call<SerialGroupResponse> getSerialGroupList(@Query(value = "MasterID") long masterId);

    /**
     * 所有的热门品牌
     * @param limit
     * @param region
     */
    @GET(value = "/v1-brand-hotlist.html")
    @Cache(type = 2, duration = 1, unit = TimeUnit.DAYS)
    Call<CarTypeResponse> getHotBrands(@Query("limit") int limit, @Query("region") String region);

    /**
     * 根据经销商ID和车型ID获取联系方式
     * @param dealerId
     * @param CarId
     */
    @GET(value = "/dealer-getmobile.html")
    Call<LoanContactModel> getDealerMobile(@Query(value = "dealerId") long dealerId, @Query(value = "carId") long CarId);

    /**
     * 请求指定的url
     * @param url
     */
    @GET
    Call<BaseModel> fetchUrl(@Url String url);
    /**
     * 获取车型信息
     * @param SerialID  车系ID
     */
    @GET(value = "/v2-car-getModelById.html")
    Call<CarMainData> getModelById(@Query(value = "SerialID") String SerialID);

    /**
     * 获取全部标签
     */
    @GET(value = "/v1-tags-alllist.html")
    Call<CarTagResponse> getTagsAll();

    /***
     * 获取主品牌列表
     */
    @GET(value = "/v2-car-getMasterBrandList.html")
    @Cache(type = 2, duration = 1, unit = TimeUnit.DAYS)
    Call<CarItemListResponse> getMasterBrandList();

    /**
     * 保存用户基本信息
     * @param name
     * @param sex
     */
    @GET(value = "/submit-supplementname.html")
    Call<BaseModel> submitSupplementName(@Query("name") String name, @Query(value = "sex") int sex);

    /**
     * 提交右滑基本信息
     * @param queryMap
     */
    @GET(value = "/v1-submit-steplist.html")
    Call<ApiResult> submitStep(@QueryMap Map<String, String> queryMap);

    /**
     * 获取车款信息
     */
    @GET(value = "/v2-car-getStyleInfoById.html")
    @Cache(type = 2,duration = 5,unit = TimeUnit.HOURS)
    Call<CarDetailResponse> getStyleInfoById(@Query("CarID") String CarID, @Query("cityID") String cityID);

    /***
     * 提交询底价信息
     * @param milMap
     */
    /**
     * 询价验证码
     */
    @GET(value = "/submit-verifycode.html")
    Call<LoanTipsModel> verifyCode(@Query(value = "code") String code);

    /**
     * Every entry of milMap becomes a query parameter on /submit-lowprice.html, with its key and
     * value URL-encoded. Because the verb is GET, the submitted details travel in the URL rather
     * than in a request body. Parameter order follows the map's iteration order, so a HashMap
     * gives no fixed order, while a LinkedHashMap keeps insertion order. Retrofit rejects a null
     * map, a null key or a null value with an IllegalArgumentException when the request is built.
     * The caller should leave such entries out rather than store nulls. The reply parses into
     * LoanTipsModel, the same type verifyCode returns.
     */
    @GET(value = "/submit-lowprice.html")
    Call<LoanTipsModel> submitLowPrice(@QueryMap Map<String, String> milMap);

    /**
     * 获取结果列表
     */
    @GET(value = "/v1-result-alllist.html")
    Call<AskPriceResponse> getResultList();

    /***
     * 搜索车
     * @param keyword
     * @param cityId
     */
    @GET(value = "/search-car.html")
    Call<BrandListResponse> searchCar(@Query(value = "keyword") String keyword,@Query(value = "city_id") String cityId);

    /**
     * 车型图片年份颜色
     * @param SerialID
     */
    @GET(value = "/v2-car-getModelImageYearColor.html")
    Call<CarColorResponse> getModelImageYearColor(@Query(value = "SerialID") String SerialID);

    /**
     * 用户标签
     * @param modelID
     * @param cityID
     */
    @GET(value = "/v3-xuanche-getTag.html")
    @Cache(type = 2,duration = 1,unit = TimeUnit.DAYS)
    Call<HomeTagResponse> getTag(@Query("modelID") String modelID,@Query("cityID")String cityID);
    /**
     * 获取验证码
     * @param mobile
     */
    @GET(value = "/autoloan-getvalidcode.html")
    Call<ApiResult> getValidCode(@Query(value = "mobile") String mobile);


    /**
     * 获取计算器信息
     */
    @GET(value = "/v1-car-calcinfo.html")
    Call<JSONObject> getCarCalcInfo();

    /**
     * 获取车型入口信息
     */
    @GET(value = "/v2-car-getModelEntranceInfo.html")
    Call<TabListResponse> getModelEntranceInfo();

    /**
     * 同级比较
     * @param SerialID
     */
    @GET(value = "/v2-car-getCompetListBYSerialID.html")
    Call<DealerSerialResponse> getCompetList(@Query(value = "SerialID") String SerialID);

    /**
     * 热门vr车系
     * @param SerialID
     */
    @GET(value = "/vr/show/gethotvr")
    Call<ApiResponse<VrRecommendModel>> getHotVr(@Query("series_id") String SerialID);

    /**
     * 根据品牌获取VR车系
     * @param masterID 品牌id
     */
    @GET(value = "/vr/show/getseriesbymasterbrandid")
    Call<ApiResponse<List<VrCarSeriesModel>>>getSeriesByMasterBrand(@Query("master_brand_id") String masterID);

    /***
     * 获取视频列表
     */
    @GET(value = "/Videos/Index/lists")
    Call<ApiResponse<VideoMainModel>> getVideoList(@Query("series_id") String SerialID);

    /**
     * 获取热门品牌
     */
    @GET(value = "/vr/show/getHotBrand")
    Call<ApiResponse<ArrayList<VrBrandModel>>> getVrBrands();

    /**
     * 搜索列表
     * @param cityId
     * @param paramMap
     */
    @GET(value = "/Search/Index/searchlist")
    Call<ApiResponse<FilterCarList>> getSearchList(@Query(value = "city_id") String cityId, @QueryMap Map<String,String> paramMap);

    /**
     * 询底价
     * @param milMap
     */
    @GET(value = "/submit-tinyquestion.html")
    Call<BaseModel> submitTinyQuestion(@QueryMap Map<String, String> milMap);

    /**
     * Takes no parameters, so every call requests the same URL and any difference in the reply
     * comes from the server. The body is handed back as an org.json JSONObject rather than a model
     * class. That only works if the Retrofit instance has a converter able to produce JSONObject;
     * otherwise creating the call fails. Callers get no typed fields and must look values up by
     * key, handling keys that are missing.
     */
    @GET(value = "/v1-link-tkesc.html")
    Call<JSONObject> getLinkTkesc();

    @GET(value = "/v2-dealer-alllist.html")
    Call<DealerPriceResponse> getDealerList(@Query(value = "carId") String carId,@Query(value = "cityId") String cityId);

    /**
     * 更多优惠信息
     */
    @GET(value = "/v2-price-details.html")
    Call<CarDetailPageResponse> getPriceDetails(@Query(value = "serialId") String serialId, @Query(value = "carId") String carId,@Query(value = "newsId") String newsId);

    /**
     * 分类图片列表
     */
    @GET(value = "/v2-car-getCategoryImageList.html")
    @Cache(type = 8,duration = 5,unit = TimeUnit.HOURS)
    Call<CarPicResponse> getCategoryImageList(@Query(value = "SerialID") String SerialID,@Query(value = "CarID") String CarID,@Query(value = "ColorID") String ColorID,@Query(value = "ImageID") String ImageID,@Query(value = "Page") String Page,@Query(value = "PageSize") int PageSize);

    /**
     * 免责声明
     */
    @GET(value = "/v3-CwzConfig-bottomlink.html")
    Call<ChannelResponse> getBottomLink(@Query(value = "car_id") String carId,@Query(value = "cityid") String cityId);

    /**
     * 置换
     */
    @GET(value = "/displace-ttpc.html")
    Call<BaseModel> submitDisplacement(@Query(value = "channelid") String channelid,@Query(value = "locationid") String locationid
            ,@Query(value = "location") String location,@Query(value = "mobile") String mobile,@Query(value = "valuationcarid") String valuationcarid,
            @Query(value = "valuationcarname") String valuationcarname);

    /**
     * 添加收藏
     */
    @GET(value = "/v1-Collect-add.html")
    Call<ApiResult> addCollect(@Query(value = "deviceToken") String DeviceToken,@Query(value = "cityID") String CityID,
                               @Query(value = "cityName") String CityName,@Query(value = "serialID") String SerialID,@Query(value = "serialName") String SerialName,
                               @Query(value = "carID") String CarID,@Query(value = "carName") String CarName,@Query(value = "carImage") String CarImage,
                               @Query(value = "carYearType") String CarYearType);

    /**
     * 条件选车
     * @param money  预算
     * @param BodyStructureTypeID 级别，  类型
     * @param National  国别
     * @param OnMarket  结构
     * @param Configuration 车型配置
     * @param Capacity  排量
     * @param EnergyType    能源类型
     * @param DriveModel    驱动方式
     * @param GearType  变速器
     * @param SeatNumber    座位数
     * @param page
     * @param PageSize
     * @param orderType 价格排序
     * @param getCount 是否返回数量
     */
    @GET(value = "/v2-xuanche-getChooseCar.html")
    Call<SeriesSearchResponse> chooseCar(@Query(value = "price") String money,@Query(value = "model_level") String BodyStructureTypeID,
                                  @Query(value = "country") String National,@Query(value = "construct") String OnMarket,@Query(value = "config") String Configuration,
                                  @Query(value = "exhaust") String Capacity,@Query(value = "fuel_type") String EnergyType,
                                  @Query(value = "drive_type") String DriveModel,
                                  @Query(value = "transmission_type") String GearType,@Query(value = "seat_num") String SeatNumber,
                                  @Query(value = "page") int page,@Query(value = "page_size") int PageSize,@Query(value = "price_order") String orderType,
                                  @Query(value = "get_count") int getCount);

    /***
     * 分期方案列表
     * @param carid
     * @param carprice
     * @param cityid
     * @param downpaymentrate
     * @param repaymentperiod
     * @param pageindex
     * @param pagesize
     * @param flag
     */
    @GET(value = "/autoloan-financeList.html")
    Call<MessageResponse> getFinanceList(@Query(value = "carid") String carid,@Query(value = "carprice") String carprice,
                                     @Query(value = "cityid") String cityid,@Query(value = "downpaymentrate") float downpaymentrate,
                                     @Query(value = "repaymentperiod") int repaymentperiod,@Query(value = "pageindex") int pageindex,
                                     @Query(value = "pagesize") int pagesize,@Query(value = "flag") String flag);

    /**
     * 需求弹窗提交
     * @param name
     * @param phone
     * @param type
     * @param city_id
     * @param car_id
     * @param modifyMessage
     */
    @FormUrlEncoded
    @POST(value = "popup-submit.html")
    Call<ApiResult> submitPopup(@Field("name") String name, @Field(value = "phone") String phone, @Field(value = "type") String type,
                                @Field("cityid") String city_id, @Field("carid") String car_id, @Field("ismsg") String modifyMessage);

    /**
     * 获取车系弹窗信息
     */
    @GET(value = "/serial-popupbox.html")
    Call<ApiResult> getSerialPopupBox();

    /**
     * 获取选车条件配置
     */
    @GET(value = "/v2-xuanche-getQueryConfig.html")
    Call<FindCarListResponse> getQueryConfig();

    /**
     * 更多车系，换一批
     */
    @GET(value = "/serial-morelist.html")
    Call<CarListResponse> getSerialMoreList();

    /**
     * 配置参数
     */
    @GET(value = "/v2-car-getParameterList.html")
    Call<ParamGroupResponse> getParameterList();

    /**
     * 猜你喜欢
     * @param SerialID
     * @param city_id
     * @param page
     */
    @GET(value = "/v2-car-gussLoveCar.html")
    Call<ApiResponse<List<CarSeries>>> getLoveCarGuess(@Query(value = "SerialID") String SerialID,@Query(value = "city_id") String city_id,@Query(value = "page") int page);

    /**
     * 推送事件
     * @param jsonObject
     */
    @POST(value = "/v1-event-push.html")
    Call<ApiResult> pushEvent(@Query(value = "refparams") String jsonObject);

    /**
     * 根据车款IDs获取车款信息
     * @param StyleIDs 车型IDs
     * @param SerialID
     */
    @GET(value = "/v2-car-getStyleByIds.html")
    Call<CarInfoResponse> getStyleByIds(@Query(value = "CarIDs") String StyleIDs,@Query(value = "SerialID") String SerialID);

    /**
     * 图片列表
     * @param SerialID
     */
    @GET(value = "/v2-car-getImageList.html")
    Call<PicGroupResponse> getImageList(@Query(value = "SerialID") String SerialID, @Query(value = "CarID")String CarID, @Query(value = "ColorID")String ColourID);

    /**
     * 点评列表（按评分筛选）
     * @param serialID
     * @param page
     * @param pageSize
     * @param rate
     */
    @GET(value = "/v3-prise-getPraiseListBySerialID.html")
    Call<PraiseResponse> getPraiseList(@Query(value = "serialID") String serialID,@Query(value = "page") String page,@Query(value = "pageSize") int pageSize,
                                        @Query(value = "rate") String rate);

    /**
     * 点评首页数据
     */
    @GET(value = "/v3-prise-getPraiseIndex.html")
    Call<OtherPraiseResponse> getPraiseIndex(@Query(value = "serialID") String serialID);

    /***
     * 添加点评
     * @param CarID
     * @param comment
     * @param rate
     */
    @FormUrlEncoded
    @POST(value = "/v3-prise-addPraise.html")
    Call<SerialResponse> addPraise(@Field("carId") String CarID, @Field("comment") String comment,  @Field("rate") String rate);

    /**
     * 点评详情
     */
    @GET(value = "/v3-prise-getPriseDetail.html")
    Call<ReviewDetailResponse> getPraiseDetail(@Query(value = "PraiseID") String praiseID);

    /**
     * 点评开关
     */
    @GET(value = "/v3-prise-getSwitch.html")
    Call<PraiseSwitchResponse> getPraiseSwitch();

    /**
     * 评分配置
     * @param type
     * @param SerialID
     */
    @GET(value = "/v3-prise-getRateConf.html")
    Call<RateListResponse> getRateConf(@Query(value = "type") String type,@Query(value = "serialID") String SerialID);

    /**
     * 精选内容列表
     */
    @GET(value = "/v2-carpick-alllist.html")
    Call<SerialListResponse2> getCarpickAllList(@Query(value = "p") String p,@QueryMap Map<String,Integer> params,@Query(value = "page") int page,@Query(value = "pagesize") int pagesize);

    /**
     * 销量排行
     * @param rank_type  排行类型
     * @param page  翻页页码
     */
    @GET(value = "/Sales/rank/lists")
    Call<ApiResponse<RankCarModel>> getRankList(@Query(value = "rank_type") String rank_type, @Query(value = "page") String page, @QueryMap Map<String,String> params);

    /**
     * 点评列表
     */
    @GET(value = "/v3-prise-getPraiseListBySerialID.html")
    Call<CommentResponse> getPraiseListBySerialId(@Query(value = "SerialID") String SerialID, @Query(value = "Page") String page, @Query(value = "PageSize") int pageSize);

    /**
     * 降价列表
     */
    /**
     * 首页降价提示
     */
    @GET(value = "/v2-price-declinemain.html")
    Call<DepreciateMainResponse> getDepreciateMain();

    /**
     * Shares the /v2-price-decline.html path with getPriceDecline below but sends a different
     * parameter set. This form sends serialId, cityId, orderType, pageIndex and pageSize, while
     * the other sends serialId, carId and cityId. Both parse into CarDepreciateResponse, so the
     * same model has to cover the paged list and the single-car reply. The three int parameters
     * can never be null and are always present. For example, orderType 0, pageIndex 1 and pageSize
     * 20 append "&orderType=0&pageIndex=1&pageSize=20". The string parameters are dropped from the
     * query when null.
     */
    @GET(value = "/v2-price-decline.html")
    Call<CarDepreciateResponse> getPriceDeclineList(@Query(value = "serialId") String serialId, @Query(value = "cityId") String cityId,
                                           @Query(value = "orderType") int orderType, @Query(value = "pageIndex") int pageIndex,
                                           @Query(value = "pageSize") int pageSize);

    /**
     * 车款降价信息
     */
    @GET(value = "/v2-price-decline.html")
    Call<CarDepreciateResponse> getPriceDecline(@Query(value = "serialId") String serialId, @Query(value = "carId") String carId, @Query(value = "cityId") String cityId);

    /**
     * 车系信息及车款列表
     */
    @GET(value = "/v2-car-getInfoAndListById.html")
    @Cache(type = 2, duration = 5, unit = TimeUnit.HOURS)
    Call<CarMainData> getInfoAndListById(@Query(value = "SerialID") String SerialID, @Query(value = "city_id") String cityId, @Query(value = "all") String all);

    /**
     * 提交贷款申请
     */
    @GET(value = "/v1-submit-autoloan.html")
    Call<LoanPlanModel> submitAutoLoan(@QueryMap Map<String, String> params);

    /**
     * 搜索标签
     */
    @GET(value = "/search-taglist.html")
    @Cache(type = 2, duration = 1, unit = TimeUnit.DAYS)
    Call<HotSearchResponse> getSearchTagList();

    /**
     * 标签下的车列表
     */
    @GET(value = "/v1-tags-carlist.html")
    Call<SerialListResponse> getTagCarList(@Query(value = "pindex") int pindex, @Query(value = "tid") String tid);

    /**
     * 城市列表
     */
    @GET(value = "/v1-city-alllist.html")
    @Cache(type = 2, duration = 1, unit = TimeUnit.DAYS)
    Call<CityListResponse> getCityList(@Query(value = "provinceid") String provinceId);

    /**
     * 新能源排行
     */
    @GET(value = "/NewEnergy/Rank/lists")
    Call<ApiResponse<RankCarModel>> getEnergyRankList(@Query(value = "type") String type, @Query(value = "page") String page, @QueryMap Map<String, String> params);

    /**
     * 新能源精选列表
     */
    @GET(value = "/v2-Carpick-getEnergyList.html")
    Call<SerialListResponse2> getEnergyList(@Query(value = "p") String p, @QueryMap Map<String, Integer> params, @Query(value = "page") int page, @Query(value = "pagesize") int pagesize);

    /**
     * 删除收藏
     */
    @GET(value = "/v1-Collect-del.html")
    @Cache(type = 2, duration = 5, unit = TimeUnit.HOURS)
    Call<ApiResult> deleteCollect(@QueryMap Map<String, String> params);

    /**
     * 收藏列表
     */
    @GET(value = "/v1-collect-alllist.html")
    @Cache(type = 2, duration = 5, unit = TimeUnit.HOURS)
    Call<RecommendListResponse> getCollectList();

    /**
     * 新能源车系搜索结果
     */
    @GET(value = "/NewEnergy/SeriesList/searchresult")
    Call<ApiResponse<FilterInfo>> getNewEnergySearchResult(@QueryMap Map<String, String> params);

    /**
     * 新能源车系搜索列表
     */
    @GET(value = "/NewEnergy/SeriesList/searchlists")
    Call<ApiResponse<RankCarModel>> searchEnergyLists(@QueryMap Map<String, String> params);

    /**
     * 搜索结果
     */
    @GET(value = "Search/Index/searchresult")
    Call<ApiResponse<FilterInfo>> getSearchResult(@QueryMap Map<String, String> params);

    /**
     * 修改姓名
     */
    @FormUrlEncoded
    @POST(value = "submit-modify.html")
    Call<LoanTipsModel> submitModify(@Field(value = "name") String name);

    /**
     * 新车页筛选条件
     */
    @GET(value = "/NewCar/index/tabcondition")
    @Cache(type = 2, duration = 1, unit = TimeUnit.DAYS)
    Call<ApiResponse<List<MarketTab>>> getTabCondition();

    /**
     * Sends a GET to /branch/switchab/index with no parameters and no Cache annotation. The reply
     * is unwrapped through ApiResponse into BranchSwitchInfo, which comes in through the wildcard
     * model import rather than a named one. Callers get the wrapper's own fields alongside the
     * BranchSwitchInfo payload and should check the wrapper before reading the payload.
     */
    @GET(value = "/branch/switchab/index")
    Call<ApiResponse<BranchSwitchInfo>> getSwitchAb();

    /**
     * 新车列表
     */
    @GET(value = "/NewCar/index/lists")
    Call<ApiResponse<List<DateGroup>>> getNewCarList(@Query(value = "date") String date);

    /**
     * 销量排行筛选条件
     */
    @GET(value = "/Sales/rank/condition")
    @Cache(type = 2, duration = 1, unit = TimeUnit.DAYS)
    Call<ApiResponse<List<RankCondition>>> getRankCondition(@Query(value = "rank_type") String rankType);

    /**
     * Despite the "submit" in its path, this is a parameterless GET, so it sends nothing and only
     * reads the server's reply. The reply is wrapped in ApiResponse<QuestionConfig>, unlike the
     * neighbouring ".html" endpoints, which return their own response classes. Every call hits the
     * same URL, since the method has no parameters.
     */
    @GET(value = "/submit-questionconfig.html")
    Call<ApiResponse<QuestionConfig>> getQuestionConfig();

    /**
     * 提交隐私协议同意状态
     */
    @GET(value = "/Protocol/Index/submitprivacyagreement")
    Call<ApiResponse> submitPrivacyAgreement(@Query(value = "is_agree") String isAgree);

    /**
     * 新能源车系全部列表
     */
    @GET(value = "/NewEnergy/SeriesList/alllist")
    Call<ApiResponse<List<FilterGroup>>> getNewEnergySeriesAllList();

    /**
     * 新能源筛选条件
     */
    @GET(value = "/NewEnergy/SeriesList/condition")
    Call<ApiResponse<FilterInfo>> getNewEnergyCondition();

    /**
     * 隐私协议文档
     */
    @GET(value = "/Protocol/Index/privacyagreementdoc")
    Call<ApiResponse<PrivacyAgreementModel>> getPrivacyAgreementDoc();

    /**
     * 搜索筛选条件
     */
    @GET(value = "/Search/Index/condition")
    Call<ApiResponse<List<RankCondition>>> getSearchCondition();

}
