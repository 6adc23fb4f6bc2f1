package com.dratetia.libraries.clwelfare.utils.multiplyFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A paged list fragment: a top area the subclass fills, a pull-to-refresh list whose rows come from
 * the delegates the subclass registers, a loading/empty/error cover, and load-more when the last
 * row shows (a footer row while more pages may come).
 */
public abstract class AppMultiFragment extends Fragment {

    /** The whole page and the list area under the top view. */
    protected View containerView;
    protected View contentView;

    private LinearLayout topView;
    private ClwelfarePtrRefresh ptrRefresh;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private MultiFunctionListAdapter adapter;

    private boolean hasLoadMore;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private int emptyImageRes;
    private String emptyMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.clwelfare_fragment_multi_list, container, false);
        containerView = root;
        contentView = root.findViewById(R.id.clwelfare_multi_content);
        topView = (LinearLayout) root.findViewById(R.id.clwelfare_multi_top);
        ptrRefresh = (ClwelfarePtrRefresh) root.findViewById(R.id.clwelfare_ptr_frame);
        recyclerView = (RecyclerView) root.findViewById(R.id.clwelfare_multi_recyclerview);
        loadingView = (LoadingView) root.findViewById(R.id.clwelfare_multi_loading);

        DelegateRegistry<List<Object>> registry = new DelegateRegistry<>();
        registerDelegates(registry);
        adapter = new MultiFunctionListAdapter(registry, new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                loadingMore = true;
                onLoadMore();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                onReload();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView.showLoading();
        onCreateContent(savedInstanceState);
    }

    /** Runs once the views stand: the subclass sets up its top area and starts loading. */
    public void onCreateContent(Bundle savedInstanceState) {
    }

    public abstract void onRefresh();

    /** A reload after a failed first page; by default a refresh. */
    public void onReload() {
        onRefresh();
    }

    /** The next page; by default a reload, for pages whose cursor already points at the next page. */
    public void onLoadMore() {
        onReload();
    }

    public abstract void registerDelegates(DelegateRegistry<List<Object>> registry);

    private void checkLoadMore() {
        if (loadingMore || !hasLoadMore || !loadMoreEnabled || adapter.getItems().isEmpty()) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View last = lm == null || lm.getChildCount() == 0 ? null : lm.getChildAt(lm.getChildCount() - 1);
        if (last != null && recyclerView.getChildAdapterPosition(last) >= adapter.getItemCount() - 1) {
            loadingMore = true;
            onLoadMore();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public MultiFunctionListAdapter getAdapter() {
        return adapter;
    }

    public LinearLayout getTopView() {
        return topView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public void showLoading(boolean show) {
        if (show) {
            loadingView.showLoading();
        } else {
            hideLoading();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        ptrRefresh.setEnabled(enabled);
    }

    /** What an empty first page shows. */
    public void setEmptyView(int imageRes, String message) {
        emptyImageRes = imageRes;
        emptyMessage = message;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
        adapter.setShowFooter(hasLoadMore && loadMoreEnabled);
    }

    /** Replaces the rows (a first page); an empty one shows the empty view when one is set. */
    public void setItem(List<Object> items) {
        hideLoading();
        loadingMore = false;
        adapter.setItems(items);
        if (items.isEmpty() && emptyMessage != null) {
            loadingView.showEmpty(emptyImageRes, emptyMessage);
        }
    }

    /** Appends a page. */
    public void addItems(List<Object> items) {
        hideLoading();
        loadingMore = false;
        adapter.addItems(items);
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        adapter.setShowFooter(false);
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
        adapter.setShowFooter(hasLoadMore);
    }

    public void finishLoadingMore() {
        loadingMore = false;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                checkLoadMore();
            }
        });
    }

    public void showEmptyState(int imageRes, String message) {
        ptrRefresh.refreshComplete();
        adapter.setItems(java.util.Collections.emptyList());
        loadingView.showEmpty(imageRes, message);
    }

    public void hideLoading() {
        ptrRefresh.refreshComplete();
        loadingView.hideLoading();
    }

    /** A failed first page covers the list with the error and a reload; a failed later page shows it in the footer. */
    public void showLoadError(boolean firstPage, String message) {
        ptrRefresh.refreshComplete();
        if (firstPage) {
            loadingView.showError(message);
        } else {
            adapter.setFooterFailed(true);
        }
    }
}
