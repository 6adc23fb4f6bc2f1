/*
 * Base for list pages built from a RecyclerView, a load-more footer and a reload/alert view.
 * onCreateView builds the view once, lets the subclass set up extra views and its adapter, then
 * calls loadData. loadData asks the subclass's fetchPage for the first page and passes a
 * DualCallback that says how to report a failed or an empty result. Later pages come from
 * fetchData, which the footer calls when more items are requested.
 */
package cn.branonex.transfer.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.utils.DualCallback;
import cn.branonex.transfer.widget.dratetia.ReloadPageAlertView;

import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.cllistfragment.MultiSimpleAdapter;

public abstract class BaseMainFragment<T extends MultiSimpleAdapter> extends Fragment {
    protected RecyclerView recyclerView;
    protected ReloadPageAlertView alertView;
    protected LoadMoreFooter listHelper;
    protected T adapter;
    protected View rootView;
    /**
     * Set back to true by every loadData call; subclasses clear it once a first-page response
     * arrives.
     */
    protected boolean isFirstPage = true;
    protected Handler handler = new Handler();

    public BaseMainFragment() {
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            recyclerView = rootView.findViewById(R.id.recyclerView);
            alertView = rootView.findViewById(R.id.pagerAlert);
            listHelper = new LoadMoreFooter(getActivity(), R.drawable.selector_list_item_white_gray, recyclerView);
            // initViews runs before initAdapter, so views a subclass looks up there already exist
            // when its adapter is built (RecommendFragment passes its video player this way).
            initViews();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            initAdapter();
            recyclerView.setAdapter(adapter);
            alertView.setReloadListener(() -> reloadData());
            listHelper.setOnMoreListener(this::fetchData);
            // The footer starts in its no-more state until a subclass reports a loaded page.
            listHelper.showNoMore();
            loadData(false);
        }
        return rootView;
    }

    private void reloadData() {
        loadData(false);
    }

    protected abstract int getLayoutId();

    protected void initViews() {

    }

    protected abstract void initAdapter();

    protected void fetchData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recyclerView is still null if the view was never created.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
    }

    /**
     * With showToast true, a failure shows a tip and an empty result is ignored, so the current
     * list stays; with false, the alert view shows loading and later an error or no-data page.
     */
    protected final void loadData(boolean showToast) {
        isFirstPage = true;
        if (showToast) {
            fetchPage(new TipCallback());
        } else {
            alertView.showLoading();
            fetchPage(new AlertCallback());
        }
    }

    protected void fetchPage(DualCallback callback) {

    }

    /**
     * By the convention used here, onConfirm reports a failed load and onCancel an empty one.
     */
    public class TipCallback implements DualCallback {
        public TipCallback() {
        }

        @Override
        public void onConfirm() {
            TipsUtils.showTip(getActivity(), "");
        }

        @Override
        public void onCancel() {

        }
    }

    public class AlertCallback implements DualCallback {
        public AlertCallback() {
        }

        @Override
        public void onConfirm() {
            alertView.showNetError();
        }

        @Override
        public void onCancel() {
            alertView.showNoData();
        }
    }
}
