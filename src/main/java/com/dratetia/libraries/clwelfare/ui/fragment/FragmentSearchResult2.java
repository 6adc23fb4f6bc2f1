/*
 * Fragment with a toolbar carrying a fixed title above a pull-to-refresh list of TryoutItem rows,
 * plus a footer for loading more. The layout is inflated once into rootView and reused on later
 * onCreateView calls. Building it sets up the toolbar, the list and the refresh frame in that
 * order, then calls loadData. Retry on the loading view, the footer's load-more, pull-to-refresh
 * and reaching the end of the list all call loadData, which shows the loading view. pagePosition
 * is the paging cursor, and a refresh sets it back to null.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.data.TryoutItem;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.ui.adapter.CommodityTryoutDetailAdapter;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchResult2 extends Fragment implements View.OnClickListener {

    private LoadingView loadingView;
    private RecyclerView resultList;
    private View rootView;
    private ClToolbar toolbar;
    private CommodityTryoutDetailAdapter adapter;
    private List<TryoutItem> items = new ArrayList<>();
    private boolean hasMore = true;
    private boolean loadingMore = false;
    private FooterView footerView;
    private ClwelfarePtrRefresh ptrRefresh;
    private String pagePosition = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Setup runs only on the first call. When the view is recreated, the same rootView is
        // returned with its listeners and adapter intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_search_result, null);
            initToolbar();
        }
        return rootView;
    }

    private void initToolbar() {

        toolbar = (ClToolbar) rootView.findViewById(R.id.clwelfare_navigationbar);
        toolbar.setTitle("试用中心");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Finishing is skipped when the fragment has no context, since it is then no
                // longer attached to an activity.
                if (getContext() != null) {
                    getActivity().finish();
                }
            }
        });
        initRecyclerView();
        loadData();
    }

    private void initRecyclerView() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);
        resultList = (RecyclerView) rootView.findViewById(R.id.clwelfare_fragmetn_search_result_list);
        resultList = (RecyclerView) rootView.findViewById(R.id.clwelfare_fragmetn_search_result_list);

        // 初始化 footerView
        footerView = new FooterView(getContext());

        // 加载动画
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        // 刷新
        initPtrRefresh();

        // 上拉加载
        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        // The adapter gets the items list and the footer view directly, so the contents of items
        // are what it shows.
        adapter = new CommodityTryoutDetailAdapter(getContext(), items, footerView);
        resultList.setAdapter(adapter);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers only when scrolling settles and the list is visible, more data is
                // expected, no load is running, and the last laid-out child is the adapter's last
                // position. loadingMore is set first so later idle events do not start another
                // load.
                if (recyclerView.getVisibility() == View.VISIBLE && hasMore
                        && !loadingMore
                        && recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) == recyclerView.getAdapter().getItemCount() - 1
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动到了底部
                    loadingMore = true;
                    loadData();
                }
            }
        });
    }

    private void initPtrRefresh() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Resetting the cursor to null makes the next load start from the first page.
                pagePosition = null;
                loadData();
            }
        });
        ptrRefresh.disableWhenHorizontalMove(true);
    }

    private void loadData() {
        loadingView.showLoading();
    }

    @Override
    public void onClick(final View v) {

    }

    @Override
    public void onResume() {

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
