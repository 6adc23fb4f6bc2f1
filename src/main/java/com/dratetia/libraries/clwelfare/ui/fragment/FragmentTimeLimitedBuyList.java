/*
 * Shows one session's paged list of time-limited goods in a pull-to-refresh RecyclerView, fetched
 * twenty at a time through WelfareApi. newInstance packs the session type, name and status into
 * arguments, onCreate unpacks them, and onCreateView inflates the layout once, wires the views and
 * starts the first loadData. Later pages come from the scroll listener, refreshes from the pull
 * handler and retries from the loading view or footer, and all of them call loadData. The cursor
 * nextPos, the goods list shared with the adapter, and the hasMore and loading flags carry paging
 * state between requests and their callbacks.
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

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.constants.TimeLimitedStatus;
import com.dratetia.libraries.clwelfare.data.GoodsItem;
import com.dratetia.libraries.clwelfare.data.GoodsListResponse;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.ui.adapter.TimeLimitedBuyDetailAdapter;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.network.ApiFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentTimeLimitedBuyList extends Fragment {
    private static final String EXTRA_SESSION_TYPE = "extra_session_type";
    private static final String EXTRA_SESSION_NAME = "extra_session_name";
    private static final String EXTRA_BUY_STATUE = "extra_buy_statue";
    private String sessionType;
    private String sessionName;
    private TimeLimitedStatus buyStatus;

    private LoadingView loadingView;
    private ClwelfarePtrRefresh ptrRefresh;
    private RecyclerView recyclerView;
    private FooterView footerView;
    private TimeLimitedBuyDetailAdapter adapter;
    private List<GoodsItem> goods = new ArrayList<>();

    /**
     * Cursor the server returns for the next page; null means the next request fetches a first
     * page, whose response replaces the goods instead of extending them.
     */
    private String nextPos;
    /**
     * Turns false once a page comes back shorter than twenty items or without goods, which stops
     * the scroll listener from asking for more.
     */
    private boolean hasMore = true;
    /**
     * Set only by the scroll listener and cleared by each callback, so the listener starts at most
     * one page load until a response or failure arrives.
     */
    private boolean loading = false;

    WelfareApi api;
    private View rootView;

    public FragmentTimeLimitedBuyList() {
        // Each instance builds its own WelfareApi client, including instances the framework
        // recreates through this no-argument constructor.
        api = ApiFactory.create(WelfareApi.class);
    }

    /**
     * @param status      {@link TimeLimitedStatus}
     */
    public static FragmentTimeLimitedBuyList newInstance(String sessionType, String sessionName, int status) {
        // Arguments go into a Bundle so they survive recreation of the fragment; the status is
        // stored as a raw int and turned into a TimeLimitedStatus in onCreate.
        FragmentTimeLimitedBuyList fragment = new FragmentTimeLimitedBuyList();
        Bundle args = new Bundle();
        args.putString(EXTRA_SESSION_TYPE, sessionType);
        args.putString(EXTRA_SESSION_NAME, sessionName);
        args.putInt(EXTRA_BUY_STATUE, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either early return leaves sessionType, sessionName and buyStatus null.
        if (getActivity() == null) return;
        if (getArguments() == null) return;
        sessionType = getArguments().getString(EXTRA_SESSION_TYPE);
        sessionName = getArguments().getString(EXTRA_SESSION_NAME);

        // A missing status key falls back to 1 before conversion.
        buyStatus = TimeLimitedStatus.fromValue(getArguments().getInt(EXTRA_BUY_STATUE, 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView call on the same instance returns
        // the existing view with its loaded items instead of inflating and fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_shareorder_detail_list, container, false);
            initViews();
            loadData();
        }
        return rootView;
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_shareorder_detail_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.clwelfare_shareorder_detail_list);
        footerView = new FooterView(getContext());

        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                // Retry clears the tip state and repeats the request with the current nextPos.
                loadingView.hideLoading();
                FragmentTimeLimitedBuyList.this.loadData();
            }
        });
        initPtr();

        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                FragmentTimeLimitedBuyList.this.loadData();
            }
        });

        // The adapter gets the same goods list that the callbacks change, so one
        // notifyDataSetChanged after each response is enough to show the new items.
        adapter = new TimeLimitedBuyDetailAdapter(this, footerView, sessionName, goods, buyStatus);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, the list is visible, more
                // pages exist, no scroll-triggered load is pending, and the last laid-out child is
                // the adapter's last position; for example, with 21 adapter items the last child
                // must sit at position 20.
                if (recyclerView.getVisibility() == View.VISIBLE
                        && hasMore
                        && !loading
                        && recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) == recyclerView.getAdapter().getItemCount() - 1
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FragmentTimeLimitedBuyList.this.loading = true;
                    FragmentTimeLimitedBuyList.this.loadData();

                }
            }
        });
    }

    private void initPtr() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing the cursor makes the response handler treat the result as a first page
                // and replace the current goods.
                nextPos = null;
                loadData();
            }
        });

        ptrRefresh.setPullToRefresh(true);
    }

    private void loadData() {
        loadingView.showLoading();
        // Asks for at most 20 items after nextPos; the same 20 is the full-page threshold for
        // hasMore below.
        api.getTimeLimitedGoods(sessionType, nextPos, 20)
                .enqueue(new Callback<GoodsListResponse>() {
                    @Override
                    public void onResponse(Call<GoodsListResponse> call, Response<GoodsListResponse> response) {
                        // Drops the response once the fragment has no activity, so no views are
                        // touched after it is gone.
                        if (isDetached()) {
                            return;
                        }

                        GoodsListResponse result = response.body();
                        // A missing body goes down the failure path of this same callback, with a
                        // null throwable.
                        if (result == null) {
                            onFailure(call, null);
                            return;
                        }
                        // The refresh indicator, loading view and loading flag are reset on every
                        // response that has a body, before its code is checked.
                        ptrRefresh.refreshComplete();
                        loadingView.hideLoading();
                        loading = false;

                        if (result.getCode() == 0) {
                            // A null cursor means this response answers a first-page or refresh
                            // request, so the old items are dropped.
                            if (nextPos == null) goods.clear();

                            if (result.data != null && result.data.goods != null) {
                                ptrRefresh.setVisibility(View.VISIBLE);
                                goods.addAll(result.data.goods);
                                nextPos = result.data.pos;
                                // A full page of 20 counts as a sign of more; for example, 20
                                // items show the footer and allow another load, while 13 hide it
                                // and stop paging.
                                boolean hasFooter = result.data.goods.size() == 20;
                                adapter.setFooterVisible(hasFooter);
                                hasMore = hasFooter;
                            } else {
                                // Without goods the current list is kept; only on a first page is
                                // it hidden and replaced by the empty-data tip.
                                ptrRefresh.setVisibility(View.VISIBLE);
                                if (nextPos == null) {
                                    ptrRefresh.setVisibility(View.GONE);
                                    loadingView.showTip(R.drawable.clwelfare_icon_default_goods, "暂无数据");
                                }
                                adapter.setFooterVisible(false);
                                hasMore = false;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The visibility of the refresh layout decides where the server
                            // message goes: a toast plus a failed footer when a list is showing,
                            // otherwise the full-screen tip.
                            if (ptrRefresh.getVisibility() == View.VISIBLE) {
                                ToastUtils.show(getContext(), result.getMsg());
                                footerView.showFailed();
                            } else {
                                loadingView.showTip(R.drawable.clwelfare_icon_default_goods, result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GoodsListResponse> call, Throwable t) {
                        if (isDetached()) {
                            return;
                        }
                        ptrRefresh.refreshComplete();
                        loadingView.hideLoading();
                        loading = false;

                        // Same split as for an error code: a toast and a failed footer over a
                        // visible list, or the loading view tip when no list is shown.
                        if (ptrRefresh.getVisibility() == View.VISIBLE) {
                            ToastUtils.show(getContext(), "网络不给力");
                            footerView.showFailed();
                        } else {
                            loadingView.showTip("网络不给力");
                        }
                    }

                    // Declared inside this callback, so the calls above resolve here rather than
                    // to Fragment.isDetached, and they test whether the fragment still has an
                    // activity.
                    private boolean isDetached() {
                        return getActivity() == null;
                    }
                });

    }


    @Override
    public void onResume() {
        // Calls refreshComplete only when no refresh is running, so a refresh already in progress
        // at resume keeps going.
        if (!ptrRefresh.isRefreshing()) {
            ptrRefresh.refreshComplete();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
