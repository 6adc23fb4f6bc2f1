/*
 * Shows an album's recommended topics as one section header, then a single top item from the
 * album-header request, then pages of topics with an ad slot mixed in. The three MultiTypeItems
 * lists mirror these adapter regions in that order, so each response removes or inserts at an
 * offset built from the sizes of the regions before it. Loading starts only once the page is
 * visible and loadData has created the api. The pos cursor decides whether a topic response
 * replaces the topic region or is appended to it.
 */
package com.dratetia.libraries.clcommunity.ui.main;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.AdItemModel;
import com.dratetia.libraries.clcommunity.model.AlbumHeaderData;
import com.dratetia.libraries.clcommunity.model.AlbumTopicData;
import com.dratetia.libraries.clcommunity.model.base.ApiResult;
import com.dratetia.libraries.clcommunity.model.SectionHeaderModel;
import com.dratetia.libraries.clcommunity.ui.adapter.RecommendAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.collection.CollectionUtils;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cllistfragment.ListFragment;

/**
 * 专辑详情推荐贴页面
 */

public class FragmentRecommendAlbum extends ListFragment<RecommendAdapter> {

    private TopicApi api;
    /**
     * Paging cursor sent with each topic request and replaced from each response; when it equals
     * TAG the response is a first page and replaces the topic region.
     */
    private String pos;
    private String featureId;
    private boolean userVisible;
    /**
     * Set by the first load so that becoming visible again does not fetch a second time.
     */
    private boolean loaded;

    private MultiTypeItems topItems;
    private MultiTypeItems topicItems;
    private MultiTypeItems headerItems;

    /**
     * Counter behind getAdCount, kept between pages so ad slots keep rotating.
     */
    private int adIndex;

    @Override
    protected void onPreInit() {
        super.onPreInit();
        if (getArguments() != null) {
            // Without a feature_id, loadTopics returns before any request is made.
            featureId = getArguments().getString("feature_id");
        }
        topItems = new MultiTypeItems();
        topicItems = new MultiTypeItems();
        headerItems = new MultiTypeItems();
    }

    @Override
    public RecommendAdapter getAdapter() {
        return new RecommendAdapter();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        api = ApiFactory.create(TopicApi.class);
        addHeader();
        // setUserVisibleHint can run before loadData, when api is still null and both loads return
        // early, so loading starts here if the page is already visible.
        if (userVisible) {
            loaded = true;
            pos = TAG;
            loadTop();
            loadTopics();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            loadOnce();
        } else {
            userVisible = false;
            onHidden();
        }
    }

    private void onHidden() {

    }

    private void loadOnce() {
        if (!loaded) {
            loaded = true;
            pos = TAG;
            loadTop();
            loadTopics();
        }
    }

    private void addHeader() {
        // The header goes in first so it stays at index 0 and every later offset starts at
        // headerItems.size().
        headerItems.add(new SectionHeaderModel());
        setItems(headerItems);
    }

    private void loadTopics() {
        // Both the feature id and the api created in loadData are required; otherwise no request
        // is sent.
        if (TextUtils.isEmpty(featureId) || api == null) return;

        api.getAlbumTopics(pos, featureId).enqueue(new Callback<ApiResult<AlbumTopicData>>() {
            @Override
            public void onResponse(Call<ApiResult<AlbumTopicData>> call, Response<ApiResult<AlbumTopicData>> response) {
                ApiResult<AlbumTopicData> data = response.body();
                refreshComplete();
                showLoading();
                // Only code 1 counts as success; an empty body, missing data or any other code
                // ends paging.
                if (data == null || data.getData() == null || data.getCode() != 1) {
                    showNoMoreData();
                    return;
                }

                AlbumTopicData model = data.getData();

                if (model.topic != null) {
                    MultiTypeItems items = new MultiTypeItems();
                    items.addAll(model.topic);

                    // 插入广告
                    if (items.size() > 3) {
                        items.add(3, new AdItemModel(getAdCount()));
                    } else {
                        items.add(new AdItemModel(getAdCount()));
                    }

                    // 插入数据
                    if (CollectionUtils.isNotEmpty(items)) {
                        if (TextUtils.equals(TAG, pos)) {
                            // 下拉刷新
                            if (!topicItems.isEmpty()) {
                                // Old topics sit after the header and top regions; for example,
                                // with one header and one top item they occupy positions from 2
                                // onward.
                                removeItemRange(headerItems.size() + topItems.size(), topicItems.size());
                                topicItems.clear();
                            }
                            topicItems.addAll(items);
                            insertItems(topicItems, headerItems.size() + topItems.size());
                        } else {
                            // 上拉加载
                            topicItems.addAll(items);
                            addItems(items);
                        }
                        // The count includes the ad, so 19 topics plus the ad reach 20 and keep
                        // load-more open.
                        if (20 > items.size()) {
                            showNoMoreData();
                        } else {
                            completeLoadMore();
                            endLoadMore();
                        }
                    } else {
                        endLoadMore();
                    }
                }

                // The cursor advances even when the topic list is null.
                pos = model.pos;
            }

            @Override
            public void onFailure(Call<ApiResult<AlbumTopicData>> call, Throwable t) {
                // Passes whether the failed request was a first-page load.
                showState(TextUtils.equals(pos, TAG), null, null);
            }
        });
    }

    private int getAdCount() {
        // Returns 0, 1, 0, 1 …: after returning 1 the counter is 2, so the next call resets it and
        // returns 0.
        if (adIndex >= 2) {
            adIndex = 0;
        }
        return adIndex++;
    }

    private void loadTop() {
        if (api == null) {
            return;
        }
        api.getAlbumHeader(featureId).enqueue(new Callback<AlbumHeaderData>() {
            @Override
            public void onResponse(Call<AlbumHeaderData> call2, Response<AlbumHeaderData> response2) {
                AlbumHeaderData model = response2.body();
                // Missing data or a code other than 1 leaves any earlier top item in place.
                if (model == null || model.getCode() != 1 || model.data == null || model.data.isEmpty()) {
                    return;
                }

                MultiTypeItems items = new MultiTypeItems();
                // Only the first header entry is shown.
                items.add(model.data.get(0));

                if (!topItems.isEmpty()) {
                    // The top region starts right after the section header.
                    removeItemRange(headerItems.size(), topItems.size());
                    topItems.clear();
                }
                topItems.addAll(items);
                insertItems(topItems, headerItems.size());
            }

            @Override
            public void onFailure(Call<AlbumHeaderData> call2, Throwable t) {

            }
        });
    }

    @Override
    public void onLoadMore() {
        loadTopics();
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next topic response replace the list instead of
        // appending.
        pos = TAG;
        loadTop();
        loadTopics();
    }
}
