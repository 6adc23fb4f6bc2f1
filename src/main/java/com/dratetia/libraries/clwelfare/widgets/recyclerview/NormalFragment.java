/*
 * An abstract fragment base that shows a NormalRecyclerView inside a ClwelfarePtrRefresh
 * pull-to-refresh frame, with a load-more footer. onCreateView inflates once and then, in order,
 * reads the subclass's load-more mode, calls getArgumentsParams, builds the views and calls
 * loadData. A pull-down calls onRefresh and the footer calls onLoadMore. Subclasses hand results
 * back through setItems, which updates the adapter and ends the refresh animation. setItems,
 * stopRefresh, setRefreshEnable and setBackgroundBg all rely on onCreateView having run first.
 */
package com.dratetia.libraries.clwelfare.widgets.recyclerview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.common.util.CollectionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * RecyclerView的封装
 */

public abstract class NormalFragment extends Fragment {
    private View rootView;
    private NormalRecyclerView recyclerView;
    private NormalRecyclerAdapter adapter;
    private ClwelfarePtrRefresh refreshView;
    // 加载更多
    private LoadMoreFooter footer;
    /**
     * 加载更多模式，为2时列表末尾显示加载更多的尾部
     */
    private int loadMoreMode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView makes later onCreateView calls return the same view without
        // re-initializing, so loadData runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_normal, null);
            // The mode must be read before initViews, because it has to reach the recycler view
            // before initAdapter builds the adapter.
            loadMoreMode = getLoadMoreMode();
            initialize(savedInstanceState);
        }
        return rootView;
    }

    /**
     * 初始化
     */
    private void initialize(Bundle savedInstanceState) {
        // Arguments are read before the views and the data load, so subclasses can use those
        // parameters in loadData.
        getArgumentsParams();
        initViews();
        loadData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        recyclerView = (NormalRecyclerView) rootView.findViewById(R.id.normal_rec);
        refreshView = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);

        // setMode and setFooter only store values. initAdapter reads them when it creates the
        // adapter and the footer provider, so both calls must come before it.
        recyclerView.setMode(loadMoreMode);
        // 设置尾
        footer = new LoadMoreFooter(getActivity(), R.drawable.clwelfare_selector_list_item_white_gray, recyclerView);
        footer.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                onLoadMore();
            }
        });
        recyclerView.setFooter(footer);

        recyclerView.initAdapter();
        // setItems uses this cached adapter.
        this.adapter = recyclerView.getAdapter();

        // 设置下拉刷新
        refreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, View content, View header) {
                // The pull starts only when the content is already at its top and cannot scroll
                // further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                onRefresh();
            }
        });
        // Horizontal drags do not start a pull, which leaves sideways gestures to the content.
        refreshView.disableWhenHorizontalMove(true);
    }

    public NormalRecyclerAdapter getAdatper() {
        if (recyclerView == null) return null;
        return recyclerView.getAdapter();
    }

    public void setItems(MultiTypeItems items) {
        // A null or empty list leaves the current rows in place, but the refresh is still
        // completed, so an empty result also stops the header spinning.
        if (CollectionUtils.isNotEmpty(items)) {
            adapter.updateItems(items);
        }
        stopRefresh();
    }

    public void stopRefresh() {
        refreshView.refreshComplete();
    }

    public abstract void onRefresh();

    public abstract void onLoadMore();

    /**
     * 加载数据,子类重写
     */
    public abstract void loadData();

    /**
     * 获取bundle参数
     */
    public void getArgumentsParams() {

    }

    /**
     * 获取子类的加载更多模式
     */
    public abstract int getLoadMoreMode();

    /**
     * 设置RecyclerView下拉
     *
     * @param state true 开启下拉，false 禁止下拉
     */
    protected void setRefreshEnable(boolean state) {
        if (state) {
            refreshView.setEnabled(true);
        } else {
            refreshView.setEnabled(false);
        }
    }


    /**
     * 设置背景
     *
     * @param resId 颜色值
     */
    protected void setBackgroundBg(int resId) {
        // The argument is applied directly as an ARGB color value; it is not resolved as a
        // resource.
        rootView.setBackgroundColor(resId);
    }
}
