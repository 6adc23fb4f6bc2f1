/*
 * Abstract base for a pull-to-refresh list fragment built on a multi-type ListAdapter with a
 * footer provider and a load-more delegate. The root view is inflated and wired once, then reused
 * by later onCreateView calls. Subclasses fetch data in loadData, called on pull-to-refresh, and
 * in loadMore, called at the end of the list. They hand the results to onDataLoaded or setItems,
 * which switch between the list, a network-error tip and a no-data tip and stop the refresh
 * indicator.
 */
package cn.branonex.transfer.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.transfer.widget.dratetia.ReloadPageAlertView;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.LoadMoreDelegate;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.support.common.utils.CollectionUtils;
import com.dratetia.support.cllistfragment.ListAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 列表fragment基类
 *
 */
public abstract class SimpleBaseFragment extends Fragment {

    public static final String ARG_KEY = null;

    private ViewGroup rootView;
    protected RecyclerView recyclerView;
    protected ListAdapter adapter;
    private DratetiaPtrRefresh ptrRefresh;
    private FootProvider footProvider;
    private LoadMoreDelegate loadMoreHelper;
    private TextView tipView;
    private ReloadPageAlertView alertView;

    private RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView survives view re-creation, so initViews and initData run once per fragment
        // instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_list_simple, null);
            initViews(savedInstanceState);
        }
        return rootView;
    }

    private void initViews(Bundle savedInstanceState) {
        // Order matters here: parameters come first, then the adapter, which must exist before the
        // footer is registered and bindAdapter runs. initData runs last, once every view and
        // listener is in place.
        getParams();
        createAdapter();

        footProvider = new FootProvider();
        adapter.register(FootItem.class, footProvider);
        bindAdapter(adapter);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mutiRecyclerView);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        alertView = (ReloadPageAlertView) rootView.findViewById(R.id.pagerAlert);

        // Subclasses can override getLayoutManager to supply another layout manager before it is
        // attached.
        layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        loadMoreHelper = new LoadMoreDelegate(getActivity(), R.drawable.selector_list_item_white_gray, recyclerView);
        loadMoreHelper.setOnMoreListener(new LoadMoreDelegate.OnMoreListener() {
            @Override
            public void getMore() {
                loadMore();
            }
        });
        footProvider.setLoadMoreDelegate(loadMoreHelper);

        ptrRefresh = (DratetiaPtrRefresh) rootView.findViewById(R.id.clMulti_main_ptr_frame);
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        ptrRefresh.setRefreshEnabled(true);
        recyclerView.setAdapter(adapter);
        initData(savedInstanceState);
    }

    protected void createAdapter() {
        adapter = new ListAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void getParams() {
    }

    public abstract void bindAdapter(ListAdapter adapter);

    public abstract void setNetError(TextView textView);

    public abstract void setNoData(TextView textView);

    public void setItems(MultiTypeItems items) {
        // Any result, failed or not, first dismisses a reload alert that is showing.
        if (alertView != null && alertView.getVisibility() == View.VISIBLE) {
            alertView.dismiss();
        }
        // null means a failed load: the network-error tip appears only if the list is empty, and
        // otherwise the existing items stay.
        if (items == null) {
            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                tipView.setVisibility(View.VISIBLE);
                setNetError(tipView);
                stopRefresh();
            } else {
                stopRefresh();
            }
            return;
        }
        // An empty result shows the no-data tip and leaves the adapter's items untouched.
        if (items != null && items.size() == 0) {
            tipView.setVisibility(View.VISIBLE);
            setNoData(tipView);
            stopRefresh();
            return;
        } else {
            tipView.setVisibility(View.GONE);
        }
        adapter.setItems(items);
        stopRefresh();
    }

    public void onDataLoaded(MultiTypeItems items, boolean isRefreshing, int nextRequestSize) {
        // A non-empty page replaces the list while refreshing; while paging it is appended only if
        // the adapter already holds items.
        if (CollectionUtils.isNotEmpty(items)) {
            if (isRefreshing) {
                setItems(items);
            } else {
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {

                } else {
                    adapter.addItems(items);
                }
            }

            // Example: with nextRequestSize 20 and 12 items received, showLoadMoreView calls the
            // delegate's showNoMore, while 20 or more items only clear the loading state.
            if (nextRequestSize > items.size()) {
                showLoadMoreView();
            } else {
                finishLoadMore();
                failLoadMore();
            }
        } else {
            // During a refresh, an empty or null page goes through setItems to show the matching
            // tip; during paging it only ends the loading state.
            if (isRefreshing) {
                setItems(items);
            }
            failLoadMore();
        }
    }

    public abstract void loadMore();

    public abstract void loadData();

    public abstract void initData(Bundle savedInstanceState);

    public void stopRefresh() {
        ptrRefresh.finishRefresh();
    }

    /**
     * Has the same effect as finishLoadMore, since both clear the delegate's loading flag.
     */
    public void failLoadMore() {
        loadMoreHelper.setLoading(false);
    }

    public void showLoadMoreView() {
        loadMoreHelper.showNoMore();
    }

    public void finishLoadMore() {
        loadMoreHelper.setLoading(false);
    }

    public void setHasLoadMore(boolean isLoadMore) {
        adapter.setHasMore(isLoadMore);
    }

    /**
     * 添加尾部布局
     */
    public void setFootView(View view) {
        footProvider.setFootView(view);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

}
