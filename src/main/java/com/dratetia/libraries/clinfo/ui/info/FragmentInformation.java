/*
 * Shows one category tab of an information feed as a pull-to-refresh RecyclerView built from
 * stacked blocks: an optional banner, an optional sub-category row, a pinned block, then topic
 * rows with an InformationFlowItem row after the third. Retrofit services and InfoPresenter
 * callbacks fill these blocks asynchronously. Each insert index is computed from the sizes of
 * headerItems, categoryItems and topicItems, so those lists must match what the adapter holds.
 * Initial loads start on the first visibility hint or at view creation, and a delayed
 * VisibilityCheck may force a refresh.
 */
package com.dratetia.libraries.clinfo.ui.info;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.api.AdBannerService;
import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.response.TopicPage;
import com.dratetia.libraries.clinfo.model.AdBannerModel;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.model.InformationFlowItem;
import com.dratetia.libraries.clinfo.model.SecondCategoryData;
import com.dratetia.libraries.clinfo.model.SecondCategoryModel;
import com.dratetia.libraries.clinfo.model.SpaceModel;
import com.dratetia.libraries.clinfo.model.StickModel;
import com.dratetia.libraries.clinfo.refresh.PullPositionHandler;
import com.dratetia.libraries.clinfo.storage.MainCategoryPrefs;
import com.dratetia.libraries.clinfo.storage.OperationCache;
import com.dratetia.libraries.clinfo.ui.info.presenter.InfoPresenter;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.LoadMoreView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.helper.VideoPlayerHelper;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.util.time.TimeUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentInformation extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Null marker compared with the presenter's category id; TextUtils.equals matches it only when
     * that id is itself null.
     */
    private static final String noCateId = null;
    /**
     * Static, so the client is looked up once when the class is initialised and shared by every
     * instance.
     */
    public static AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    /**
     * Posts the delayed visibility check, the tip hiding and the load-more reset on the looper of
     * the thread that created the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * A single runnable instance, so setUserVisibleHint(false) can cancel the pending check with
     * removeCallbacks.
     */
    final VisibilityCheck visibilityCheck = new VisibilityCheck();
    protected ClVideoPlayerView videoPlayerView;
    protected RecyclerView recyclerView;
    protected ClInfoPtrRefresh ptrRefresh;
    private RecyclerView.OnScrollListener scrollListener;
    protected InfoAdapter adapter;
    protected InfoPresenter dataPresenter;
    /**
     * Set from the arguments only when non-empty; otherwise it keeps any id restored in onCreate.
     */
    private String cateId;
    /**
     * Tab index from the arguments, compared in onPageSelected to tell whether this page lost
     * focus.
     */
    private int pos;
    private String cateName;
    private LoadingDataTipsView loadingTips;
    private LoadMoreView loadMoreView;
    private TextView tipsText;
    /**
     * True while a forced refresh or a latest-topics request is in flight; onResume and
     * VisibilityCheck keep the pull spinner running only while it is set.
     */
    private boolean loading;
    /**
     * One instance reused for every categories response, so the adapter's contains and updateItem
     * calls always find the same object.
     */
    private SecondCategoryData categoryModel;
    /**
     * Pinned block: a StickModel, the pinned topics, then a SpaceModel, so its size is the topic
     * count plus two; used as an offset for the rows below it.
     */
    private MultiTypeItems topicItems;
    private MultiTypeItems headerItems;
    private MultiTypeItems categoryItems;
    /**
     * Banner currently shown or cached, possibly null; replaced in loadHeader so later contains
     * checks look for the newest object.
     */
    private AdBannerModel headerData;
    /**
     * Row that last carried the stored tid marker, redrawn when the marker moves to another row.
     */
    private Object lastClicked;
    /**
     * Latest recommended topics, kept so loadTopics can remove rows that duplicate a pinned topic.
     */
    private List<HeadTopicModel> recommendList;
    /**
     * Topic set by the HeadTopicModel event; reply-count updates apply only to it.
     */
    private HeadTopicModel currentTopic;
    /**
     * When set, the next refresh calls refreshTopics instead of loadLatestTopics; the flag is
     * cleared as it is consumed.
     */
    private boolean forceRefresh;
    private PostService infoApi;
    private AdBannerService dataApi;
    private View rootView;
    private WeakReference<ClVideoPlayerView> videoPlayerRef;
    /**
     * Guards the initial loads so they run at most once per instance.
     */
    private boolean dataLoaded;
    /**
     * Current InformationFlowItem row; loadTopics and loadLatestTopics move it when rows are
     * inserted above it.
     */
    private InformationFlowItem moreFooter;
    /**
     * Whether the last visibility hint was true; read by onCreateView to start the loads the hint
     * could not.
     */
    private boolean visibleHinted;
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Packs the category id, name, tab position and top height into arguments, so they are
     * available again when the framework re-creates the fragment.
     */
    public static FragmentInformation newInstance(String cateId, String cateName, int pos, float topHeight) {
        FragmentInformation f = new FragmentInformation();
        Bundle args = new Bundle();
        args.putString("cate_id", cateId);
        args.putString("cate_name", cateName);
        args.putInt("pos", pos);
        args.putFloat("top_height", topHeight);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only cate_id is read back in onCreate; cate_name is read from the arguments in
        // initViews.
        outState.putString("cate_id", cateId);
        outState.putString("cate_name", cateName);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls; onDestroyView detaches it from
        // its old parent so it can be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_layout, null);
            // initViews must run first, because setupAdapter needs the RecyclerView, the player
            // view and the cateName that initViews sets.
            initViews();
            getParams();
            setupAdapter();

            // The tab was already marked visible before this view existed. The earlier
            // loadInitialData call found the presenter and APIs still null and returned without
            // loading anything, so the recommend list, header and pinned topics are loaded here.
            if (visibleHinted) {
                dataLoaded = true;
                loadRecommendList();
                loadCachedHeader();
                loadTopics();
            }

        }
        return rootView;
    }

    private void getParams() {
        if (getArguments() != null) {
            // Local value from the arguments; the presenter below is built with it as read, even
            // when it is empty and the field kept a restored id.
            String cateId = getArguments().getString("cate_id");
            if (!TextUtils.isEmpty(cateId)) {
                this.cateId = cateId;
            }
            pos = getArguments().getInt("pos");
            dataPresenter = new InfoPresenter(getActivity(), cateId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupAdapter() {
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        // Footer view whose more-listener calls loadMore.
        loadMoreView = new LoadMoreView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        loadMoreView.setOnMoreListener(() -> loadMore());
        adapter.bindFootView(loadMoreView);
    }

    /*
     * 刷新对应帖子回复数
     */
    @Subscribe
    public void onEvent(InformationSummary item) {
        // Reply counts arrive as strings; a value that does not parse leaves the count unchanged
        // and prints the stack trace.
        if (item == null || currentTopic == null)
            return;
        if (TextUtils.equals(item.tid, currentTopic.getTid())) {
            try {
                currentTopic.setPosts(Integer.parseInt(item.posts));
                adapter.updateItem(currentTopic);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEvent(HeadTopicModel item) {
        // Remembers the topic last posted on the bus, so later reply-count events and broadcasts
        // can match its tid.
        if (item != null)
            this.currentTopic = item;
    }

    /**
     * Overridable factory; it passes the player view and cateName, so it must run after initViews.
     */
    protected InfoAdapter getAdapter() {
        return new InfoAdapter(getActivity(), videoPlayerView, cateName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the id saved by onSaveInstanceState; an empty value keeps the current field.
        if (savedInstanceState != null) {
            String cateIdStr = savedInstanceState.getString("cate_id");
            if (!TextUtils.isEmpty(cateIdStr)) {
                cateId = cateIdStr;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter exists here because onCreateView runs before onStart.
        adapter.onResume();
    }

    private void initViews() {
        topicItems = new MultiTypeItems();
        headerItems = new MultiTypeItems();
        categoryItems = new MultiTypeItems();
        categoryModel = new SecondCategoryData(new ArrayList<SecondCategoryModel>());

        EventBus.getDefault().register(this);
        infoApi = ApiFactory.create(PostService.class);
        dataApi = ApiFactory.create(AdBannerService.class);
        tipsText = (TextView) rootView.findViewById(R.id.tips_text);
        // cateName must be read before the cached banner lookup below, which is keyed by it.
        cateName = getArguments().getString("cate_name");
        getArguments().getFloat("top_height");
        // Cached banner for this category, possibly null; loadCachedHeader shows it only while its
        // first entry has not ended.
        headerData = OperationCache.getBanner(getActivity(), cateName);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.info_listView);
        loadingTips = (LoadingDataTipsView) rootView.findViewById(R.id.alertview);
        loadingTips.hide();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ptrRefresh = (ClInfoPtrRefresh) rootView.findViewById(R.id.main_ptr_frame);
        videoPlayerView = (ClVideoPlayerView) rootView.findViewById(R.id.main_video_player);
        videoPlayerView.setVisibility(View.GONE);

        // A refresh is allowed only when the list content cannot be pulled down any further; a
        // started pull runs the same steps as refreshData.
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                videoPlayerView.stopPlayback();
                videoPlayerView.release();
                videoPlayerView.setVisibility(View.GONE);
                if (forceRefresh) {
                    forceRefresh = false;
                    refreshTopics();
                } else {
                    EventStats.record(getActivity(), "101_cln_refresh", cateName);
                    loadCachedHeader();
                    loadLatestTopics();
                }
            }
        });
        videoPlayerRef = new WeakReference<>(videoPlayerView);

        // The same PullPositionHandler serves as header view and UI handler, and reports the pull
        // offset that applyHeaderOffset adds to the player's margin.
        PullPositionHandler floatHeaderDecor = new PullPositionHandler(getActivity(), offset -> applyHeaderOffset(offset));
        ptrRefresh.setHeaderView(floatHeaderDecor);
        ptrRefresh.addPtrUIHandler(floatHeaderDecor);

        ptrRefresh.setEnabled(true);

        // Lets the player react to list scrolling; the listener is removed again in onDestroy.
        scrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayerView, null);
        recyclerView.addOnScrollListener(scrollListener);

    }

    /**
     * Adds the offset to the current top margin rather than setting it, so offsets accumulate: a
     * margin of 0 after offsets 10 and 5 becomes 15. Nothing happens once the player has been
     * collected.
     */
    private void applyHeaderOffset(int offset) {
        if (videoPlayerRef != null && videoPlayerRef.get() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayerRef.get().getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + offset, layoutParams.rightMargin, layoutParams.bottomMargin);
            videoPlayerRef.get().setLayoutParams(layoutParams);
        }
    }

    // 加载置顶数据
    private void loadTopics() {
        // The APIs are null until initViews runs, which is the case when the visibility hint
        // arrives before the view exists.
        if (infoApi == null) return;
        infoApi.getTopics(cateId).enqueue(new Callback<ListResponse<TopicPage<HeadTopicModel>>>() {
            @Override
            public void onResponse(Call<ListResponse<TopicPage<HeadTopicModel>>> call,
                                   Response<ListResponse<TopicPage<HeadTopicModel>>> response) {

                ListResponse<TopicPage<HeadTopicModel>> body = response.body();
                // Only code 1 with a non-empty topic list is used; failures and other codes leave
                // the list unchanged.
                if (body == null || body.getData() == null
                        || body.code != 1
                        || body.getData().getTopic() == null
                        || body.getData().getTopic().isEmpty()) {
                    return;
                }
                List<HeadTopicModel> topics = body.getData().getTopic();
                // The StickModel marker leads the block, so the block size becomes the topic count
                // plus two.
                topicItems.add(new StickModel());
                topicItems.addAll(topics);
                // 结尾空白灰色区域
                topicItems.add(new SpaceModel());

                // Inserted under the banner and category rows; with both present and three pinned
                // topics, the block takes indexes 2 through 6.
                adapter.insertItems(topicItems, headerItems.size() + categoryItems.size());

                // 添加“查看更多”
                if (moreFooter != null) {
                    // Moves the footer to headerItems + categoryItems + 4, after the marker and
                    // the three rows behind it; with no banner or category row, that is index 4.
                    adapter.removeItem(moreFooter);
                    adapter.insertItem(moreFooter, headerItems.size() + categoryItems.size()
                            + 2 + 1 + 1);
                }


                // Only recommended rows that have already arrived can be removed here; each one
                // whose info_tid matches a pinned topic is dropped.
                if (recommendList == null || recommendList.isEmpty()) return;
                for (HeadTopicModel topic : topics) {
                    for (HeadTopicModel recommend : recommendList) {
                        if (TextUtils.equals(topic.getInfo_tid(), recommend.getInfo_tid())) {
                            adapter.removeItem(recommend);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ListResponse<TopicPage<HeadTopicModel>>> call, Throwable throwable) {

            }
        });

    }

    /**
     * Same steps as a pull started through the PtrHandler, but callable directly; VisibilityCheck
     * calls it after setting forceRefresh.
     */
    protected void refreshData() {
        videoPlayerView.stopPlayback();
        videoPlayerView.release();
        videoPlayerView.setVisibility(View.GONE);
        if (forceRefresh) {
            forceRefresh = false;
            refreshTopics();
        } else {
            EventStats.record(getActivity(), "101_cln_refresh", cateName);
            loadCachedHeader();
            loadLatestTopics();
        }
    }

    /**
     * Shows the cached banner at index 0 while it is current and removes it once its first entry's
     * end_time has passed, then always requests the banner and categories from the server.
     */
    private void loadCachedHeader() {
        if (headerData != null && headerData.list != null) {
            if (!headerData.list.isEmpty()) {
                // end_time and TimeUtils.currentTime are compared directly, so they must share a
                // unit.
                if (headerData.list.get(0).end_time < TimeUtils.currentTime()) {
                    headerItems.remove(headerData);
                    adapter.removeItem(headerData);
                } else if (!adapter.getItems().contains(headerData)) {
                    headerItems.clear();
                    headerItems.add(headerData);
                    adapter.insertItems(headerItems, 0);
                }
            }
        }
        // Requested after the cached banner is placed, so the index choice in loadCategories sees
        // that banner.
        loadHeader();
        loadCategories();

    }

    private void loadCategories() {
        if (infoApi == null) return;

        infoApi.getCategories(cateId).enqueue(new Callback<ListResponse<List<SecondCategoryModel>>>() {

            @Override
            public void onResponse(Call<ListResponse<List<SecondCategoryModel>>> call,
                                   Response<ListResponse<List<SecondCategoryModel>>> response) {

                ListResponse<List<SecondCategoryModel>> body = response.body();
                // A null getActivity means the fragment is detached, and the response is dropped.
                if (getActivity() == null
                        || body == null
                        || body.code != 1
                        || body.getData() == null
                        || body.getData().isEmpty()) {
                    return;
                }

                // The contents are swapped inside the same object instead of replacing it, so the
                // adapter row can be updated in place.
                categoryModel.getCategories().clear();
                categoryModel.getCategories().addAll(body.getData());
                categoryItems.clear();
                categoryItems.add(categoryModel);
                // The row goes directly below the banner when one is shown, or else at the top.
                if (adapter.getItems().contains(categoryModel)) {
                    adapter.updateItem(categoryModel);
                } else if (adapter.getItems().contains(headerData)) {
                    adapter.insertItem(categoryModel, 1);
                } else {
                    adapter.insertItem(categoryModel, 0);
                }
            }

            @Override
            public void onFailure(Call<ListResponse<List<SecondCategoryModel>>> call, Throwable throwable) {

            }
        });

    }

    private void loadHeader() {
        if (dataApi == null) return;

        // The update time saved from the previous banner response is sent with the request.
        long updateTime = OperationCache.getBannerTime(getActivity(), cateName);
        dataApi.getBanner("YY_CODE_3", updateTime, cateName).enqueue(new Callback<ListResponse<AdBannerModel>>() {
            @Override
            public void onResponse(Call<ListResponse<AdBannerModel>> call,
                                   Response<ListResponse<AdBannerModel>> response) {

                ListResponse<AdBannerModel> body = response.body();
                // This endpoint signals success with code 0, unlike the topic and category
                // endpoints, which expect 1.
                if (getActivity() == null
                        || body == null
                        || body.getData() == null
                        || body.code != 0
                        || body.getData().list == null
                        || body.getData().list.isEmpty())
                    return;

                // Both the time and the banner are persisted, so initViews picks this banner from
                // the cache on the next creation.
                OperationCache.saveBannerTime(getActivity(), body.getData().updated_at, cateName);
                OperationCache.saveBanner(AppContext.application, body.getData(), cateName);
                headerItems.clear();
                headerItems.add(body.getData());
                // The new banner replaces the old row in place when that row is present; otherwise
                // it is inserted at the top.
                if (adapter.getItems().contains(headerData)) {
                    adapter.replaceItem(headerData, body.getData());
                } else {
                    adapter.insertItems(headerItems, 0);
                }
                // Kept so the next contains check and the expiry check in loadCachedHeader refer
                // to this banner.
                headerData = body.data;
            }

            @Override
            public void onFailure(Call<ListResponse<AdBannerModel>> call, Throwable throwable) {

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, starts the one-time loads and schedules VisibilityCheck after 400
        // ms; becoming hidden cancels a pending check.
        if (isVisibleToUser) {
            visibleHinted = true;
            loadInitialData();
            handler.postDelayed(visibilityCheck, 400);
        } else {
            visibleHinted = false;
            handler.removeCallbacks(visibilityCheck);
        }
    }

    private void loadInitialData() {
        // Runs the recommend list, then the cached banner and categories, then the pinned topics;
        // responses may come back in any order, and each insert uses the block sizes at that
        // moment.
        if (!dataLoaded) {
            dataLoaded = true;
            loadRecommendList();
            loadCachedHeader();
            loadTopics();
        }
    }

    private void loadRecommendList() {
        if (dataPresenter == null) {
            return;
        }
        // Inserts the presenter's recommended topics after all banner, category and pinned rows.
        dataPresenter.loadRecommend(new ResultCallback<List<HeadTopicModel>>() {
            @Override
            public void onSuccess(List<HeadTopicModel> data) {
                recommendList = data;
                if (recommendList == null || recommendList.isEmpty()) return;
                loadingTips.hide();
                MultiTypeItems topItems = new MultiTypeItems();
                topItems.addAll(recommendList);
                // A footer goes after the third row: with 5 topics the rows are t1, t2, t3,
                // footer, t4, t5; with exactly 3 it is appended; with fewer there is none, and
                // moreFooter keeps its old value.
                if (topItems.size() > 3) {
                    moreFooter = new InformationFlowItem();
                    topItems.add(3, moreFooter);
                } else if (topItems.size() == 3) {
                    moreFooter = new InformationFlowItem();
                    topItems.add(moreFooter);
                }
                // Example: a banner, a category row and a pinned block of 5 give insert index 7.
                adapter.insertItems(topItems, headerItems.size() + categoryItems.size() + topicItems.size());
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Used for forced refreshes; marks loading, so onResume and VisibilityCheck keep the pull
     * spinner until a callback clears it.
     */
    private void refreshTopics() {
        loading = true;
        dataPresenter.refresh(new ResultCallback<ListResponse<TopicPage<HeadTopicModel>>>() {
            @Override
            public void onSuccess(ListResponse<TopicPage<HeadTopicModel>> data) {
                if (getActivity() == null)
                    return;

                // Stores the refresh time that VisibilityCheck compares against its one-hour
                // limit.
                MainCategoryPrefs.saveLastMTime(getActivity(), cateId);
                loading = false;
                ptrRefresh.refreshComplete();
                loadingTips.hide();
                if (data == null
                        || data.code != 1
                        || data.getData() == null
                        || data.getData().getTopic() == null) {
                    // The empty state appears only when the presenter's id is null and the adapter
                    // holds no rows.
                    if (TextUtils.equals(dataPresenter.cateId, noCateId) && adapter.getItems().isEmpty()) {
                        loadingTips.showEmpty("暂无内容", R.drawable.clui_ic_no_data);
                    }
                    return;
                }
                List<HeadTopicModel> datas = data.getData().getTopic();

                if (datas != null && !datas.isEmpty()) {
                    MultiTypeItems items = new MultiTypeItems();
                    items.addAll(datas);

                    // Detects a footer right after the pinned block by checking the row at
                    // headerItems + categoryItems + 4; with a banner and a category row, that is
                    // index 6.
                    boolean hasFooter = adapter.getItems().size() > headerItems.size() + categoryItems.size() + 1 + 3;
                    if (hasFooter) {
                        Object afterPinned = adapter.getItem(headerItems.size() + categoryItems.size() + 1 + 3);
                        hasFooter = afterPinned instanceof InformationFlowItem;
                    }
                    // New rows go after the pinned block, one row further when that footer was
                    // found: a banner, a category row and a pinned block of 5 give index 8 with a
                    // footer and 7 without.
                    adapter.insertItems(items, headerItems.size() + categoryItems.size() + topicItems.size() + (hasFooter ? 1 : 0));

                    // 添加“查看更多”
                    if (datas.size() >= 3) {
                        moreFooter = new InformationFlowItem();
                        // topicItems minus its marker and space is the pinned count. Above 3, the
                        // footer goes at headerItems + categoryItems + 4; otherwise at headerItems
                        // + categoryItems + 3, plus 2 when a pinned block exists. Example: a
                        // banner, no category row and two pinned topics give 1 + 0 + 2 + 3 = 6.
                        if (topicItems.size() - 2 > 3) {
                            adapter.insertItem(moreFooter, headerItems.size() + categoryItems.size() + 1 + 3);
                        } else {
                            adapter.insertItem(moreFooter, headerItems.size() + categoryItems.size() + (topicItems.size() == 0 ? 0 : 2) + 3);
                        }
                    }
                    recyclerView.scrollToPosition(0);
                }
                // The load-more footer leaves its loading state after 500 ms.
                handler.postDelayed(() -> resetLoadMore(), 500);
            }

            private void resetLoadMore() {
                loadMoreView.setLoading(false);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getActivity() == null)
                    return;
                loading = false;
                ptrRefresh.refreshComplete();
                // A NullPointerException only hides the tips view; any other error shows the error
                // state.
                if (throwable instanceof NullPointerException) {
                    loadingTips.hide();
                } else {
                    loadingTips.showError();
                }
            }
        });
    }

    /**
     * Appends the next page at the end, with a footer after the page's third row, following the
     * same rule as the recommend list.
     */
    private void loadMore() {
        dataPresenter.loadMore(new ResultCallback<ListResponse<TopicPage<HeadTopicModel>>>() {
            @Override
            public void onSuccess(ListResponse<TopicPage<HeadTopicModel>> data) {
                if (getActivity() == null)
                    return;
                // An unusable response is handled as a failure: onFailure(null) may show the retry
                // message.
                if (data == null || data.code != 1) {
                    loadMoreView.setLoading(false);
                    onFailure(null);
                    return;
                }
                if (data.getData() == null
                        || data.getData().getTopic() == null
                        || data.getData().getTopic().isEmpty()) {
                    // An empty page ends paging by switching the footer to its no-more state.
                    loadMoreView.showNoMore();
                    return;
                }
                List<HeadTopicModel> topics = data.getData().getTopic();
                if (topics != null && !topics.isEmpty()) {
                    MultiTypeItems items = new MultiTypeItems();
                    items.addAll(topics);
                    if (topics.size() > 3) {
                        items.add(3, new InformationFlowItem());
                    } else if (topics.size() == 3) {
                        items.add(new InformationFlowItem());
                    }
                    adapter.addItems(items);
                }
                if (data.getData() != null) {
                    loadMoreView.setLoading(false);
                } else {
                    loadMoreView.showNoMore();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getActivity() == null)
                    return;
                // The retry prompt appears only when the item count is not exactly one and paging
                // has not already ended.
                if (adapter.getItemCount() - 1 != 0 && !loadMoreView.isNoMore()) {
                    loadMoreView.showMessage("点击重新加载", true);
                }
            }
        });
    }

    /**
     * Clears the stored tid marker and the adapter's keyword filter before requesting; they are
     * set again only if a usable page arrives.
     */
    private void loadLatestTopics() {
        loading = true;
        MainCategoryPrefs.saveLastTime(getActivity(), cateId, null);
        adapter.filterByKeyword((String) null);

        dataPresenter.loadLatest(new ResultCallback<ListResponse<TopicPage<HeadTopicModel>>>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(ListResponse<TopicPage<HeadTopicModel>> data) {
                if (getActivity() == null)
                    return;
                MainCategoryPrefs.saveLastMTime(getActivity(), cateId);
                loading = false;
                ptrRefresh.refreshComplete();
                loadingTips.hide();
                if (adapter.getItems().isEmpty() && data.getData() == null) {
                    loadingTips.showEmpty("暂无数据", R.drawable.clui_ic_no_data);
                }
                // With no data, a status tip is shown through showTips and nothing is inserted.
                if (data.getData() == null) {
                    showTips("暂无更新，休息一会儿");
                } else {
                    List<HeadTopicModel> topics = data.getData().getTopic();
                    if (topics == null || topics.isEmpty())
                        return;
                    // Same footer detection as in refreshTopics.
                    boolean hasFooter = adapter.getItems().size() > headerItems.size() + categoryItems.size() + 1 + 3;
                    if (hasFooter) {
                        Object afterPinned = adapter.getItem(headerItems.size() + categoryItems.size() + 1 + 3);
                        hasFooter = afterPinned instanceof InformationFlowItem;
                    }
                    // The row just below the pinned block and its footer is the newest row from
                    // before this load. Its tid becomes the stored marker and the adapter filter,
                    // and it is redrawn along with the row that held the marker before.
                    Object firstRow = adapter.getItem(headerItems.size() + categoryItems.size() + topicItems.size() +
                            (hasFooter ? 1 : 0));
                    if (firstRow instanceof HeadTopicModel) {
                        HeadTopicModel last = (HeadTopicModel) firstRow;
                        String tid = last.getTid();
                        MainCategoryPrefs.saveLastTime(getActivity(), cateId, tid);
                        adapter.filterByKeyword(last.getTid());
                        adapter.updateItem(lastClicked);
                        adapter.updateItem(last);
                        lastClicked = last;
                    }
                    showTips(String.format("为你更新了%d条资讯", topics.size()));

                    MultiTypeItems items = new MultiTypeItems();
                    items.addAll(topics);
                    // With at least three new topics and more than three pinned topics, the
                    // existing footer is moved to the end of the new batch.
                    if (topics.size() >= 3
                            && topicItems.size() - 2 > 3
                            && moreFooter != null) {
                        adapter.removeItem(moreFooter);
                        items.add(moreFooter);
                    }
                    // anchor shifts the insert one row down when fewer than three topics arrived
                    // while a footer follows more than three pinned topics. Example: with a banner
                    // and no category row, anchor gives index 2; otherwise the index is 1.
                    boolean anchor = (topics.size() < 3)
                            && ((topicItems.size() - 2 > 3) & (moreFooter != null));

                    adapter.insertItems(items, headerItems.size() + categoryItems.size()
                            + (anchor ? 1 : 0));

                    // appendFooter then places a footer at its fixed position below the pinned
                    // block.
                    if (topics.size() >= 3) {
                        appendFooter();
                    }

                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getActivity() == null)
                    return;
                loading = false;
                ptrRefresh.refreshComplete();
                loadingTips.hide();
            }
        });
    }

    /**
     * With more than three pinned topics, a new footer replaces moreFooter at headerItems +
     * categoryItems + 4; otherwise an untracked footer goes at headerItems + categoryItems + 3,
     * plus 2 when a pinned block exists.
     */
    public void appendFooter() {
        if (topicItems.size() - 2 > 3) {
            moreFooter = new InformationFlowItem();
            adapter.insertItem(moreFooter, headerItems.size() + categoryItems.size() + 1 + 3);
        } else {
            adapter.insertItem(new InformationFlowItem(), headerItems.size() + categoryItems.size() + (topicItems.size() == 0 ? 0 : 2) + 3);
        }
    }

    /**
     * Shows a short status line, with null text shown as empty, and hides it after two seconds.
     */
    private void showTips(String text) {
        tipsText.setText(text == null ? "" : text);
        tipsText.setVisibility(View.VISIBLE);
        handler.postDelayed(() -> hideTips(), 2000L);
    }

    private void hideTips() {
        tipsText.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Detaching the kept root view lets onCreateView hand the same view to a new container.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter and player are null if the view was never created.
        if (adapter != null) {
            adapter.onPause();
        }
        if (videoPlayerView != null) {
            // Detached, stopped, released and hidden, so no video keeps playing while the tab is
            // paused.
            VideoPlayerHelper.detach(videoPlayerView);
            videoPlayerView.stopPlayback();
            videoPlayerView.release();
            videoPlayerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the player.
        videoPlayerView.handleConfigurationChange(newConfig);
    }

    @Override
    public void onDestroy() {
        if (videoPlayerView != null) {
            videoPlayerView.release();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        // The receiver is unregistered only when a manager has been set.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(replyReceiver);

        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Ends the pull animation unless a refresh is in progress and a request is still loading.
        if (!ptrRefresh.isRefreshing()) {
            ptrRefresh.refreshComplete();
        } else {
            if (!loading) {
                ptrRefresh.refreshComplete();
            }
        }
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Another tab was selected, so this tab's player is detached, released and hidden.
        if (pos != index) {
            VideoPlayerHelper.detach(videoPlayerView);
            videoPlayerView.release();
            videoPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * On the reply-end action, parses the attached JSON into an InformationSummary and, when its
     * tid matches currentTopic, adds one to that topic's reply count.
     */
    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
                if (currentTopic != null) {
                    String topicJson = intent.getStringExtra("reply_topic_model_str");
                    Gson gson = new Gson();
                    InformationSummary item = gson.fromJson(topicJson, InformationSummary.class);
                    if (TextUtils.equals(item.tid, currentTopic.getTid())) {
                        currentTopic.setPosts(currentTopic.getPosts() + 1);
                        adapter.updateItem(currentTopic);
                    }
                }
            }
        }
    };

    /**
     * Runs 400 ms after the tab becomes visible, and does nothing if the tab is no longer visible
     * by then.
     */
    private class VisibilityCheck implements Runnable {

        @Override
        public void run() {
            if (!getUserVisibleHint())
                return;

            if (!ptrRefresh.isRefreshing()) {
                ptrRefresh.refreshComplete();
                // 距上次刷新超过一小时则强制刷新
                if (System.currentTimeMillis() - MainCategoryPrefs.getLastMTime(getActivity(), cateId) > 3600000L) {
                    forceRefresh = true;
                    refreshData();
                    loadingTips.showLoading();
                } else if (TextUtils.isEmpty(dataPresenter.cateId)) {
                    forceRefresh = true;
                    refreshData();
                    loadingTips.showLoading();
                }
            } else {
                // While a refresh is shown, the spinner stops only if no request is loading.
                if (!loading) {
                    ptrRefresh.refreshComplete();
                }
            }
        }
    }
}
