/*
 * Builds the main recommend feed from two independent requests: a home-page block flattened into
 * items at the top, followed by a paged topic list with a blank header entry and an ad slot.
 * mainItems and topItems mirror these two adapter regions, so topic inserts and removals are
 * offset by mainItems.size(). The pos cursor, returned by each topic response and reset to TAG on
 * refresh, decides whether a topic page replaces the list region or is appended. Load-more ends
 * once a page yields fewer than 20 items.
 */
package com.dratetia.libraries.clcommunity.ui.main;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.ad.AdConfig;
import com.dratetia.libraries.clcommunity.model.base.ApiResult;
import com.dratetia.libraries.clcommunity.model.topic.MainTopicData;
import com.dratetia.libraries.clcommunity.model.home.ItemList;
import com.dratetia.libraries.clcommunity.model.home.MainPage;
import com.dratetia.libraries.clcommunity.ui.adapter.MainRecommendAdapter;
import com.dratetia.libraries.clcommunity.ui.adapter.forumtree.ForumItem;
import com.dratetia.libraries.clcommunity.ui.main.flatten.TopicListFlattener;
import com.dratetia.libraries.clcommunity.utils.ApiUtils;
import com.dratetia.libraries.clcommunity.utils.LoginUtils;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.network.RequestParams;
import com.dratetia.support.prefs.PrefUtils;
import com.dratetia.support.cllistfragment.ListFragment;

import java.util.List;

public class FragmentRecommendMain extends ListFragment<MainRecommendAdapter> {

    private TopicApi api;

    /**
     * Home-page region, always at adapter index 0.
     */
    private MultiTypeItems mainItems;
    /**
     * Topic-list region, placed directly after mainItems.
     */
    private MultiTypeItems topItems;

    /**
     * Topic paging cursor; TAG marks a first-page request.
     */
    private String pos;

    /**
     * The blank list header created for the latest topic page, kept so it can be taken out of
     * appended pages.
     */
    private ItemList headerItem;

    public static FragmentRecommendMain newInstance() {
        // The bundle carries no arguments.
        Bundle args = new Bundle();

        FragmentRecommendMain fragment = new FragmentRecommendMain();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MainRecommendAdapter getAdapter() {
        return new MainRecommendAdapter(getActivity());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        initFields();
        loadHomePage(); // 加载首页
        loadTopics(); // 加载topic列表
    }

    private void initFields() {
        api = ApiFactory.create(TopicApi.class);
        topItems = new MultiTypeItems();
        mainItems = new MultiTypeItems();
    }

    /**
     * 加载首页接口
     * 非分页模块
     */
    private void loadHomePage() {
        RequestParams requestParams = new RequestParams();
        // The location comes from cached preferences; each missing key yields null.
        String cityName = PrefUtils.getString(CommunityState.instance.getAppContext(), "pre_location_city", null);
        String cityCode = PrefUtils.getString(CommunityState.instance.getAppContext(), "pre_location_city_code", null);
        String lat = PrefUtils.getString(CommunityState.instance.getAppContext(), "pre_location_lat", null);
        String lng = PrefUtils.getString(CommunityState.instance.getAppContext(), "pre_location_lng", null);
        requestParams.put("city_name", cityName);
        requestParams.put("city_code", cityCode);
        requestParams.put("lat", lat);
        requestParams.put("lng", lng);
        requestParams.put("limit", "20");

        String api_name = "user/home_page_cl";
        // The channel chooses which home-page endpoint is called.
        if (TextUtils.equals("QueryViolations", LoginUtils.helper.getChannel(getActivity()))) {
            api_name = "user/home_page_new";
        }

        api.getHomePage(api_name, requestParams).enqueue(new Callback<MainPage>() {
            @Override
            public void onResponse(Call<MainPage> call, Response<MainPage> response) {
                refreshComplete();
                MainPage data = response.body();
                // A missing body or data, or any code other than 1, leaves the current block
                // unchanged.
                if (data == null || data.data == null || data.getCode() != 1) {
                    return;
                }

                MultiTypeItems items = new MultiTypeItems();

                List<Object> page = TopicListFlattener.flatten(data);

                if (ApiUtils.isPresent(page)) {
                    items.addAll(page);
                }

                // 2.clear items
                if (!mainItems.isEmpty() && !items.isEmpty()) {
                    removeItemRange(0, mainItems.size());
                    mainItems.clear();
                }

                // 3.add items
                mainItems.addAll(items);
                insertItems(items, 0);
            }

            @Override
            public void onFailure(Call<MainPage> call, Throwable t) {
                System.out.println(t);
            }
        });
    }

    /**
     * 加载首页列表
     */
    private void loadTopics() {
        final String requestPos = pos;
        final boolean firstPage = requestPos == null || TextUtils.equals(TAG, requestPos);
        // The page size of 20 matches the threshold that ends load-more below.
        api.getMainTopics(pos, 20).enqueue(new Callback<ApiResult<MainTopicData>>() {
            @Override
            public void onResponse(
                    Call<ApiResult<MainTopicData>> call,
                    Response<ApiResult<MainTopicData>> response) {
                // A load-more reply whose cursor is no longer current is ignored.
                if (!firstPage && !TextUtils.equals(requestPos, pos)) {
                    return;
                }
                refreshComplete();
                showLoading();
                ApiResult<MainTopicData> result = response.body();
                if (result == null || result.getData() == null) {
                    return;
                }

                MultiTypeItems items = new MultiTypeItems();

                if (result.getData().topic != null) {
                    // A blank ItemList is put ahead of the topics so the list region starts with a
                    // header entry.
                    headerItem = new ItemList<>("", "", "", null);
                    items.add(headerItem);
                    items.addAll(result.getData().topic);
                }

                // 插入广告位
                if (items.size() >= 4) {
                    items.add(4, new ForumItem(AdConfig.nextForumAdId()));
                } else {
                    items.add(new ForumItem(AdConfig.nextForumAdId()));
                }

                // Only a first-page request, made with pos unset or equal to TAG, replaces the list region.
                if (firstPage) {
                    // 下拉刷新
                    if (!topItems.isEmpty()) {
                        removeItemRange(mainItems.size(), topItems.size());
                        topItems.clear();
                    }
                    topItems.addAll(items);
                    insertItems(topItems, mainItems.size());
                } else {
                    // 上拉加载
                    items.remove(headerItem);
                    topItems.addAll(items);
                    addItems(items);
                }

                // The count includes the ad and, on first pages, the header; for example, 18
                // topics plus header and ad reach 20.
                if (20 > items.size()) {
                    showNoMoreData();
                } else {
                    completeLoadMore();
                    endLoadMore();
                }

                // A null cursor keeps the previous value, so the next load-more resends it.
                if (result.getData().pos != null) {
                    pos = result.getData().pos;
                }
            }

            @Override
            public void onFailure(Call<ApiResult<MainTopicData>> call, Throwable t) {
                // Passes whether the failed request was a first-page load.
                showState(firstPage, null, null);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next topic response replace the list region.
        pos = TAG;
        loadHomePage();
        loadTopics();
    }

    @Override
    public void onLoadMore() {
        loadTopics();
    }
}
