/*
 * Hosts a pull-to-refresh RecyclerView list whose data comes from a subclass. The subclass
 * supplies the adapter and implements loadData, onRefresh and onLoadMore, then hands results back
 * through setItems, setPagedItems or addItems, which also end the refresh or load-more state. The
 * view is inflated and wired once and cached in rootView, so later onCreateView calls return the
 * same hierarchy. A FootProvider bound to a LoadMoreHelper draws the adapter's footer row and
 * triggers onLoadMore, while the tips view overlays loading, empty, message and retry states.
 */
package com.dratetia.support.cllistfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.LoadMoreHelper;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.common.util.CollectionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class ListFragment<A extends ListAdapter> extends Fragment {

    public static final String TAG = null;

    protected ViewGroup rootView;

    protected RecyclerView recyclerView;

    protected ListFragmentPtrRefresh ptrRefresh;
    private FootProvider footProvider;
    private A adapter;
    private LoadingDataTipsView tipsView;
    private LoadMoreHelper loadMoreHelper;
    private RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls reuse the cached view and do not load
        // data again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.cllistfragment_fragment_list, null);
            setupViews(savedInstanceState);
        }
        return rootView;
    }

    private void setupViews(Bundle savedInstanceState) {
        // onPreInit runs before getAdapter, so subclasses can prepare anything the adapter needs.
        onPreInit();
        adapter = getAdapter();
        if (adapter == null)
            throw new NullPointerException("the adapter can not be null");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mutiRecyclerView);
        layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        footProvider = new FootProvider();
        // The footer type is registered before the adapter is attached, because the adapter asks
        // for FootItem's type index for its last row.
        adapter.register(FootItem.class, footProvider);
        loadMoreHelper = new LoadMoreHelper(getActivity(), R.drawable.cllistfragment_selector_list_item_white_gray, recyclerView);
        // Load-more requests from the helper are forwarded to the subclass's onLoadMore.
        loadMoreHelper.setOnMoreListener(new LoadMoreHelper.OnMoreListener() {
            @Override
            public void getMore() {
                onLoadMore();
            }
        });
        footProvider.setLoadMoreHelper(loadMoreHelper);
        ptrRefresh = (ListFragmentPtrRefresh) rootView.findViewById(R.id.clMulti_main_ptr_frame);
        tipsView = (LoadingDataTipsView) rootView.findViewById(R.id.alertview);
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        ptrRefresh.disableWhenHorizontalMove(true);
        // The adapter is attached only after every view is wired, and loadData runs last so a
        // subclass may call setItems or the tips methods from inside it.
        recyclerView.setAdapter(adapter);
        loadData(savedInstanceState);
    }

    public abstract void onLoadMore();

    public abstract void loadData(Bundle savedInstanceState);

    public abstract void onRefresh();

    /**
     * setItems calls this on every call, even when its list is null.
     */
    public void refreshComplete() {
        ptrRefresh.refreshComplete();
    }

    public void endLoadMore() {
        loadMoreHelper.setLoading(false);
    }

    public void showNoMoreData() {
        loadMoreHelper.showNoMore();
    }

    /**
     * Both this and endLoadMore do nothing but clear the helper's loading flag.
     */
    public void completeLoadMore() {
        loadMoreHelper.setLoading(false);
    }

    public void setHasLoadMore(boolean hasMore) {
        adapter.setHasMore(hasMore);
    }

    /**
     * A null list still finishes the refresh; an empty list reaches the adapter, which ignores it
     * and keeps the old rows.
     */
    public void setItems(MultiTypeItems items) {
        if (CollectionUtils.isNotNull(items))
            adapter.setItems(items);
        refreshComplete();
    }

    @SuppressWarnings("unused")
    public void setPagedItems(MultiTypeItems items, boolean isRefresh, int total) {
        if (CollectionUtils.isNotNull(items)) {
            if (isRefresh) {
                adapter.setItems(items);
            } else {
                adapter.addItems(items);
            }

            if (total > items.size()) {
                showNoMoreData();
            } else {
                completeLoadMore();
                endLoadMore();
            }
        } else {
            endLoadMore();
        }
        if (isRefresh)
            refreshComplete();
    }

    @SuppressWarnings("unused")
    public void insertItems(MultiTypeItems items, int position) {
        adapter.insertItems(items, position);
    }

    public void removeItemRange(int positionStart, int itemCount) {
        adapter.removeItemRange(positionStart, itemCount);
    }

    public void addItems(MultiTypeItems items) {
        if (CollectionUtils.isNotNull(items))
            adapter.addItems(items);
        // The loading flag is cleared whether or not items is null.
        endLoadMore();
    }


    public abstract A getAdapter();

    protected void onPreInit() {
    }


    /**
     * The default returns the field's LinearLayoutManager; subclasses override this to supply
     * another layout.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    protected void hideTips() {
        tipsView.hide();
    }

    @SuppressWarnings("unused")
    protected void showLoading() {
        tipsView.showLoading();
    }

    protected void showEmpty(int drawableRes, String message) {
        // Nothing is shown when drawableRes is zero or negative.
        if (drawableRes > 0)
            tipsView.showNoData(message, drawableRes);
    }

    protected void showMessage(String message) {
        tipsView.showMessage(message);
    }

    protected void showEmptyState(String message) {
        // With no message a retry view is shown instead; a retry hides the tips and reloads
        // through onRefresh.
        if (TextUtils.isEmpty(message)) {
            tipsView.showRetry(new LoadingDataTipsView.OnRetryListener() {
                @Override
                public void onRetry() {
                    hideTips();
                    onRefresh();
                }
            });
        } else {
            showEmpty(R.drawable.cllistfragment_ic_no_data, message);
        }
    }

    protected void showState(boolean isEmpty, String message, String emptyMsg) {
        // isEmpty decides which text is used: emptyMsg for the empty state, message for the footer
        // error.
        if (isEmpty) {
            showEmptyState(emptyMsg);
        } else {
            showLoadMoreError(message);
        }
    }

    protected void showLoadMoreError(String message) {
        // An empty message falls back to showRetryError, which passes a fixed non-empty prompt
        // back here, so the call ends on the second pass.
        if (TextUtils.isEmpty(message)) {
            showRetryError();
        } else {
            loadMoreHelper.showError(message, true);
        }
    }


    protected void showRetryError() {
        showLoadMoreError("点击重新加载");
    }

}
