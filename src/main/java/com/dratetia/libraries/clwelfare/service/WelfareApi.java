package com.dratetia.libraries.clwelfare.service;

import com.dratetia.libraries.clwelfare.data.AblumResponse;
import com.dratetia.libraries.clwelfare.data.AdmireResponse;
import com.dratetia.libraries.clwelfare.data.AlertSettingResponse;
import com.dratetia.libraries.clwelfare.data.CartInfoResponse;
import com.dratetia.libraries.clwelfare.data.FreeShipCommodityResult;
import com.dratetia.libraries.clwelfare.data.FreeShipResponse;
import com.dratetia.libraries.clwelfare.data.GoodsListResponse;
import com.dratetia.libraries.clwelfare.data.GoodsPage;
import com.dratetia.libraries.clwelfare.data.NecessaryGoodsResponse;
import com.dratetia.libraries.clwelfare.data.NecessaryTopResponse;
import com.dratetia.libraries.clwelfare.data.RecommendResponse;
import com.dratetia.libraries.clwelfare.data.SearchBarResponse;
import com.dratetia.libraries.clwelfare.data.SearchHotWordsResponse;
import com.dratetia.libraries.clwelfare.data.SearchResponse;
import com.dratetia.libraries.clwelfare.data.SortListResponse;
import com.dratetia.libraries.clwelfare.data.SortCategoryResponse;
import com.dratetia.libraries.clwelfare.data.SortDetailResponse;
import com.dratetia.libraries.clwelfare.data.TimeLimitedListResponse;
import com.dratetia.support.network.ApiHost;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Welfare pages API: time-limited buy sessions and goods, the reminder switch, click reports.
 */
@ApiHost(
        prodUrl = "https://clwelfare.example/",
        preUrl = "http://clwelfare-pre.example/",
        testUrl = "http://clwelfare-test.example/")
public interface WelfareApi {

    /** Sessions of the time-limited buy around start_time (seconds). */
    @GET("timelimited/list")
    Call<TimeLimitedListResponse> getTimeLimitedList(@Query("start_time") String startTime);

    /** One page of a session's goods after the cursor pos. */
    @GET("timelimited/goods")
    Call<GoodsListResponse> getTimeLimitedGoods(@Query("type") String type, @Query("pos") String pos,
                                                @Query("limit") int limit);

    /** Switches the reminder; status is the current state ("1" on, "0" off), the answer the new one. */
    @GET("timelimited/alert")
    Call<AlertSettingResponse> setAlert(@Query("status") String status);

    /** Reports a click on a welfare item. */
    @GET("goods/admire")
    Call<AdmireResponse> admire(@Query("id") String id);

    /** Reports a click on a welfare item with a label. */
    @GET("goods/admire")
    Call<AdmireResponse> admireWithValue(@Query("id") String id, @Query("value") String value);

    /** The goods categories. */
    @GET("category/list")
    Call<SortCategoryResponse> getCategories();

    /** One page of a category's goods after the cursor pos; priceOrder 0 none, 1 price up, 2 down, 4 the third order. */
    @GET("category/goods")
    Call<SortDetailResponse> getCategoryGoods(@Query("pos") String pos, @Query("limit") int limit,
                                              @Query("price_order") int priceOrder, @Query("category_id") String categoryId);

    /** The search box's text. */
    @GET("search/bar")
    Call<SearchBarResponse> getSearchBar();

    /** The hot search words. */
    @GET("search/hotwords")
    Call<SearchHotWordsResponse> getHotWords();

    /** One page of goods matching the words after the cursor pos; sort as getCategoryGoods' priceOrder; type and price range filter. */
    @GET("search/goods")
    Call<SearchResponse> search(@Query("keywords") String keywords, @Query("pos") String pos, @Query("sort") int sort,
                                @Query("limit") int limit, @Query("type") String type,
                                @Query("price_min") String priceMin, @Query("price_max") String priceMax);

    /** One page of recommended goods after the cursor pos. */
    @GET("goods/recommend")
    Call<SortListResponse> getSortList(@Query("pos") String pos, @Query("limit") int limit);

    /** Goods recommended for key (e.g. a car series' name) and the link of the page with more. */
    @GET("goods/recommend_by_key")
    Call<RecommendResponse> getRecommendationList(@Query("key") String key);

    /** The links of the shop's cart and order list. */
    @GET("shop/cart")
    Call<CartInfoResponse> getCartInfo();

    /** The entries at the top of the car owner's essentials page, at most limit. */
    @GET("necessary/top")
    Call<NecessaryTopResponse> getNecessaryTop(@Query("limit") int limit);

    /** One page of the car owner's essential goods of a type after the cursor pos. */
    @GET("necessary/goods")
    Call<NecessaryGoodsResponse> getNecessaryGoods(@Query("type") String type, @Query("pos") String pos,
                                                   @Query("limit") int limit);

    /** The categories of the free-shipping goods of a type within the price range. */
    @GET("freeship/categories")
    Call<FreeShipResponse> getFreeShipList(@Query("type") String type, @Query("price_min") String priceMin,
                                           @Query("price_max") String priceMax);

    /** One page of a free-shipping category's goods (categoryId "-1": all) in the price range, in the order sort. */
    @GET("freeship/goods")
    Call<FreeShipCommodityResult> getFreeShipCommodities(@Query("pos") String pos, @Query("price_min") String priceMin,
                                                         @Query("price_max") String priceMax, @Query("sort") int sort,
                                                         @Query("limit") int limit, @Query("category_id") String categoryId);

    /** An album's details, related albums and other albums. */
    @GET("album/detail")
    Call<AblumResponse> getAlbumDetail(@Query("id") String id);

    /** One page of an album's goods after the cursor pos; the first page starts with firstGoodsId when given. */
    @GET("album/goods")
    Call<GoodsPage> getAlbumGoods(@Query("id") String id, @Query("first_goods_id") String firstGoodsId,
                                  @Query("pos") String pos, @Query("limit") int limit);
}
