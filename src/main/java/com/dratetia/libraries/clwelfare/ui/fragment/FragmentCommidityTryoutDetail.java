/*
 * Shows the tryout center list: a toolbar above a pull-to-refresh RecyclerView backed by
 * tryoutList, with a loading view for the first load and a footer for later pages. onCreateView
 * inflates the layout once, and only then wires the views and starts the first load. Every load
 * path goes through loadData, which sends the shared pos cursor and updates pos, hasMore and
 * loading from the response; those paths are the first load, pull-to-refresh, scrolling to the end
 * and both retry buttons. The visibility of the refresh frame records whether data has been shown,
 * and that decides which error display a failure uses.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.TryoutItem;
import com.dratetia.libraries.clwelfare.data.TryoutListResponse;
import com.dratetia.libraries.clwelfare.service.TryoutApi;
import com.dratetia.libraries.clwelfare.ui.adapter.CommodityTryoutDetailAdapter;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.network.ApiFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 试用中心详情
 */

public class FragmentCommidityTryoutDetail extends Fragment implements View.OnClickListener {

    private View rootView;
    private ClToolbar toolbar;

    private RecyclerView recyclerView;
    private ClwelfarePtrRefresh ptrRefresh;
    private LoadingView loadingView;
    private FooterView footerView;
    private CommodityTryoutDetailAdapter adapter;

    private TryoutApi api;

    private List<TryoutItem> tryoutList = new ArrayList<>();

    /**
     * related params
     */

    private boolean hasMore = true;

    /**
     * Set when the scroll listener starts a load and cleared in either callback, so further
     * scrolling does not start a second request while one is pending.
     */
    private boolean loading = false;

    /**
     * Paging cursor: null asks for the first page and makes a successful response replace the list
     * instead of extending it.
     */
    private String pos = null;

    public static FragmentCommidityTryoutDetail newInstance() {
        FragmentCommidityTryoutDetail fragment = new FragmentCommidityTryoutDetail();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = ApiFactory.create(TryoutApi.class);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first load started only on first inflation; later calls return
        // the cached root with its current list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_commodity_tryout_detail, null);
            initToolbar();
        }
        return rootView;
    }

    private void initToolbar() {
        toolbar = (ClToolbar) rootView.findViewById(R.id.clwelfare_navigationbar);
        toolbar.setTitle("试用中心");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    getActivity().finish();
                }
            }
        });

        initRecycler();
        loadData();
    }

    private void initRecycler() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_commodity_tryout_detail_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.clwelfare_commodity_tryout_detail_list);
        footerView = new FooterView(getContext());

        // Both retry listeners reload at the current pos, so the failed page is requested again
        // instead of restarting from the first page.
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        initPtr();

        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        adapter = new CommodityTryoutDetailAdapter(getContext(), tryoutList, footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //滑动最低端加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getVisibility() == View.VISIBLE
                        && hasMore && !loading) {
                    // The next page loads only when the last child on screen sits at the adapter's
                    // last position and scrolling has stopped.
                    int lastPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(
                            recyclerView.getChildCount() - 1));
                    int totalItemsCount = recyclerView.getAdapter().getItemCount();
                    if (lastPosition == totalItemsCount - 1) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            loading = true;
                            loadData();
                        }
                    }
                }
            }
        });
    }

    /**
     * 配置下拉刷新
     */
    private void initPtr() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting pos makes the response clear the list before the fresh first page is
                // added.
                pos = null;
                loadData();
            }
        });

        ptrRefresh.disableWhenHorizontalMove(true);
    }

    private void loadData() {
        // The loading view is shown for every request, including refreshes and later pages.
        loadingView.showLoading();
        api.getTryoutList(pos, "Tryout", "alllist").enqueue(new Callback<TryoutListResponse>() {
            @Override
            public void onResponse(Call<TryoutListResponse> call, Response<TryoutListResponse> response) {
                if (isActivityGone()) {
                    return;
                }
                // These resets run before the body is checked, so the refresh header, loading view
                // and loading flag are settled on every outcome, including a missing body.
                ptrRefresh.refreshComplete();
                loadingView.hideLoading();
                loading = false;
                TryoutListResponse result = response.body();
                if (result == null) {
                    // A missing body is handled like a network failure; onFailure does not read
                    // the exception.
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                // A success with an empty list is treated as a failure and falls through to the
                // branches below.
                if (result.getCode() == 0 && result.getData() != null && result.getData().size() > 0) {
                    //加载成功
                    if (pos == null) {
                        //当前为第一页，清空列表数据
                        tryoutList.clear();
                    }
                    tryoutList.addAll(result.getData());
                    // The whole list is re-sorted after each page, so TryoutItem's own ordering
                    // can place new items among earlier ones.
                    Collections.sort(tryoutList);
                    pos = result.getPos();
                    // Exactly 20 items means another page may exist: 20 keeps paging on, while 13
                    // sets hasMore false in both the fragment and the adapter.
                    hasMore = result.getData().size() == 20;
                    adapter.setHasMore(hasMore);
                    adapter.notifyDataSetChanged();

                    // Making the refresh frame visible marks that data has been shown; the error
                    // branches test this.
                    ptrRefresh.setVisibility(View.VISIBLE);

                } else if (ptrRefresh.getVisibility() == View.VISIBLE) {
                    //已有数据请求失败，显示toast
                    ToastUtils.show(getContext(), result.getMsg());
                    footerView.showFailed();
                } else {
                    //第一页就请求失败
                    loadingView.showEmpty(R.drawable.clwelfare_icon_default_goods, result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<TryoutListResponse> call, Throwable t) {
                if (isActivityGone()) {
                    return;
                }
                ptrRefresh.refreshComplete();
                loadingView.hideLoading();
                loading = false;
                // With data on screen, a toast and the footer's failed state keep the list in
                // place; otherwise the full-screen error offers a retry.
                if (ptrRefresh.getVisibility() == View.VISIBLE) {
                    //已有数据请求失败，显示toast
                    ToastUtils.show(getContext(), "网络不给力");
                    footerView.showFailed();
                } else {
                    //第一页就请求失败
                    loadingView.showError("网络不给力，请点击重试");
                }
            }

            // Drops the result once the fragment is no longer attached to an activity.
            private boolean isActivityGone() {
                return getActivity() == null;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        // Relies on onCreateView having run, because ptrRefresh is only assigned during the first
        // inflation.
        if (!ptrRefresh.isRefreshing()) {
            ptrRefresh.refreshComplete();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
