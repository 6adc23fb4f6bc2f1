/*
 * Base list fragment that inflates its layout only once and then wires a pull-to-refresh frame, a
 * recycler view and a ListAdapter. The adapter has a footer provider that shows load-more state
 * and a header provider that shows the pull-refresh animation. Subclass hooks run in a fixed order
 * during the first onCreateView: onPreLoad, reading the "pos" argument, setupAdapter,
 * initArguments, then onViewCreated. Subclasses supply data through loadData and onPullRefresh and
 * push results back with setItems, addItems, updateItems or appendItems, which also set the footer
 * state. setUserVisibleHint keeps userVisible in step with the hint and calls onShown or onHidden.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.extra.ptr.QuestionPtrRefresh;
import com.dratetia.libraries.clcommunity.extra.ptr.ScrollDeltaTracker;
import com.dratetia.libraries.clcommunity.model.chelunhui.HeadRefreshModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.HeadRefreshProvider;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.FootLoadMoreProvider;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager.ScrollController;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget.ObservableRecyclerView;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.model.FootModel;
import com.dratetia.libraries.clui.multitype.list.model.HeadModel;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.clchelunhelper.voice.VoicePlayManager;
import com.dratetia.support.cllistfragment.ListAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 带下拉刷新和底部加载提示的列表Fragment基类
 */
public abstract class FragmentBaseClassify extends QuestionBaseFragment {

    /**
     * Cached so later onCreateView calls return the same view without running initViews again.
     */
    protected View rootView;

    protected View headerView;


    private QuestionPtrRefresh ptrRefresh;
    protected LoadingDataTipsView loadingView;
    protected ObservableRecyclerView recyclerView;
    protected ListAdapter adapter;

    /**
     * Read from the "pos" argument; it stays 0 when there are no arguments and is passed to the
     * recycler view.
     */
    private int position;

    protected boolean userVisible;
    protected boolean loaded;
    protected final String emptyHint = null;
    private FootLoadMoreProvider footerHelper;
    private HeadRefreshProvider headerProvider;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views and providers are created only the first time; the other fields are null until
        // then, so methods such as stopRefresh or setItems need onCreateView to have run.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clcom_fragment_base_classify, container, false);
            initViews(savedInstanceState);
        }
        return rootView;
    }

    private void initViews(Bundle savedInstanceState) {
        // onPreLoad runs before any view is looked up, so subclasses must not touch views in it.
        onPreLoad();
        if (getArguments() != null) {
            position = getArguments().getInt("pos");
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.loading_view);
        ptrRefresh = rootView.findViewById(R.id.msg_ptr_frame);
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A pull is allowed only when the content cannot scroll up any further, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                onPullRefresh();
            }

        });
        // The tracker's callbacks stop any voice playback and start the header animation, stop
        // that animation, and pass the refresh offset and current indicator value to the header as
        // progress.
        ptrRefresh.O000000o(new ScrollDeltaTracker() {
            @Override
            public void O00000o0(PtrFrameLayout ptrFrameLayout) {
                VoicePlayManager.getInstance(getContext()).stop();
                if (headerProvider != null) {
                    headerProvider.startRefresh(getActivity());
                }
            }

            @Override
            public void O00000o(PtrFrameLayout ptrFrameLayout) {
                if (headerProvider != null) {
                    headerProvider.stopRefresh();
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (headerProvider != null) {
                    headerProvider.setProgress(ptrFrameLayout.getOffsetToRefresh(), ptrIndicator.O0000OoO());
                }
            }
        });

        ptrRefresh.O000000o(true);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ListAdapter();
        setupAdapter(adapter);
        // Tapping the footer runs onRefreshRequested, which calls the subclass's loadData.
        footerHelper = new FootLoadMoreProvider(getActivity(), recyclerView, () -> onRefreshRequested());
        headerProvider = new HeadRefreshProvider();
        headerView = new View(getActivity());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the blank view that the
        // refresh header row shows.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        headerProvider.setCustomView(headerView);
        // FootModel and HeadRefreshModel items in the list are drawn by these two providers, so
        // addItems' head row depends on this registration.
        adapter.register(FootModel.class, footerHelper);
        adapter.register(HeadRefreshModel.class, headerProvider);
        // The parent fragment is cast to ScrollController; a parent of another type throws
        // ClassCastException, and no parent gives null.
        scrollListener = (ScrollController) getParentFragment();

        recyclerView.setAdapter(adapter);
        recyclerView.setPosition(position);
        recyclerView.setScrollController(scrollListener);
        // The loading tip stays visible until a subclass calls hideLoading or an error or empty
        // method replaces it.
        loadingView.showLoading();
        initArguments();
        // Called last, once the adapter, providers and arguments are ready.
        onViewCreated(savedInstanceState);

    }

    /**
     * 在此可以初始化一些 arguments
     */
    public abstract void initArguments();

    private void onRefreshRequested() {
        loadData();
    }

    public abstract void onPullRefresh();

    public void stopRefresh() {
        // Ends the refresh state of the pull frame; it requires the views to have been created.
        ptrRefresh.O00000o();
    }

    /**
     * 初始化前
     */
    protected void onPreLoad() {
    }


    /**
     * 视图初始化完成后调用
     *
     * @param savedInstanceState 传入 onCreateView 的 savedInstanceState
     */
    public abstract void onViewCreated(Bundle savedInstanceState);

    /**
     * 设置Adapter
     *
     * @param adapter {@link #adapter}
     */
    public abstract void setupAdapter(ListAdapter adapter);

    /**
     * 重新加载
     */
    public void onReload() {
    }

    /**
     * 显示时调用{@link #setUserVisibleHint(boolean)}
     */
    protected abstract void onShown();

    /**
     * 隐藏时调用{@link #setUserVisibleHint(boolean)}
     */
    protected void onHidden() {
    }

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * 加载全部数据
     *
     * @param items
     */
    public void setItems(MultiTypeItems items) {
        // Null or empty items leave the current adapter contents unchanged.
        if (CollectionUtils.isNotNull(items)) {
            if (!items.isEmpty()) {
                adapter.setItems(items);
            }
        }
    }

    /**
     * 加载全部数据，首元素增加Head的model
     *
     * @param items
     */
    public void setItemsWithHead(MultiTypeItems items) {
        // The head is inserted before the null check, so items must not be null here.
        items.add(0, new HeadModel());
        if (CollectionUtils.isNotNull(items)) {
            if (!items.isEmpty()) {
                adapter.setItems(items);
            }
        }
    }

    public void addItems(MultiTypeItems items, boolean clear, int total) {

        if (clear) {
            // On a first page (clear true) a HeadRefreshModel row goes first, so the pull-refresh
            // header is part of the list.
            items.add(0, new HeadRefreshModel());
        }
        updateItems(items, clear, total);

    }

    public void updateItems(MultiTypeItems items, boolean clear, int total) {
        if (CollectionUtils.isNotNull(items)) {
            if (clear) {
                adapter.setItems(items);
            } else {
                adapter.addItems(items);
            }
            // Example: total 40 and 20 items leaves the footer in loading state; total 20 and 20
            // items stops the footer and hides it. With clear, the size includes the added head
            // row.
            if (total > items.size()) {
                showFooterLoading();
            } else {
                showFooterError();
                hideFooter();
            }
        } else {
            // A null list only hides the footer and leaves the adapter unchanged.
            hideFooter();
        }
    }

    public void setItem(Object object) {
        adapter.setItem(object);
    }

    public void appendItems(MultiTypeItems items) {
        if (CollectionUtils.isNotNull(items)) {
            adapter.addItems(items);
        }
        // The footer is hidden even when items is null.
        footerHelper.hideMore();
    }

    public void addItem(Object object) {
        if (CollectionUtils.isNotNull(object)) {
            MultiTypeItems multiTypeItems = new MultiTypeItems();
            multiTypeItems.add(object);
            adapter.addItems(multiTypeItems);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super, so userVisible matches what the fragment stored.
        if (getUserVisibleHint()) {
            userVisible = true;
            onShown();
        } else {
            userVisible = false;
            onHidden();
        }
    }

    protected void showErrorMessage(String message) {
        // An empty message shows the empty state; otherwise a tip with the alert icon is shown.
        if (TextUtils.isEmpty(message)) {
            loadingView.showEmpty();
        } else {
            showErrorTip(R.drawable.clcom_alert_history, message);
        }

    }

    protected void showErrorTip(@DrawableRes int resId, String message) {
        // A resource id of 0 or less shows nothing.
        if (resId > 0) {
            loadingView.showTip(message, resId);
        }
    }

    protected void handleLoadResult(boolean hasMore, String message, String errorMessage) {
        // When more data is expected, the footer is put back in loading state and the error text
        // goes to the loading view; otherwise the message goes to the footer.
        if (hasMore) {
            showFooterLoading();
            showErrorMessage(errorMessage);
        } else {
            showFooterMessage(message);
        }
    }

    protected void showRetryHint() {
        showFooterMessage("点击重新加载");
    }

    protected void showFooterMessage(String message) {
        // An empty message falls back to the retry hint, whose text is not empty, so the two
        // methods never call each other in a loop.
        if (TextUtils.isEmpty(message)) {
            showRetryHint();
        } else {
            footerHelper.showMessage(message);
        }
    }

    public void insertItems(@NonNull MultiTypeItems items, int index) {
        adapter.insertItems(items, index);
    }

    public void insertItem(@NonNull Object object, int index) {
        adapter.insertItem(object, index);
    }

    public void notifyRange(int positionStart, int itemCount) {
        // Removes itemCount rows starting at positionStart from the adapter.
        adapter.removeItemRange(positionStart, itemCount);
    }

    public void hideFooter() {
        footerHelper.hideMore();
    }

    public void showFooterLoading() {
        // Resetting the footer puts it back in its load-more state, which updateItems uses when
        // more rows are expected.
        footerHelper.resetFoot();
    }

    public void showFooterError() {
        footerHelper.stopMore();
    }

    protected void hideLoading() {
        loadingView.hide();
    }
}
