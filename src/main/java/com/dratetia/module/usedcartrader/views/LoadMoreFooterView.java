/*
 * A footer for a paged RecyclerView that switches between a loading indicator and an error layout,
 * and asks for the next page when the list is scrolled to its end. The canLoadMore flag links the
 * parts: showLoading sets it, and the scroll listener added by setRecyclerView clears it just
 * before invoking the LoadMoreCallback. Each page therefore triggers at most one request, and the
 * caller has to call showLoading again to re-arm the trigger. The callback should be registered
 * before scrolling starts, because a trigger that finds no callback still clears the flag.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public class LoadMoreFooterView extends LinearLayout {
    public View footView;
    public View flipperView;
    public View moreLayout;
    public View errorLayout;
    public TextView moreText;
    public TextView errorText;
    public TextView loadingText;
    /**
     * Starts false, so scrolling requests nothing until showLoading is called for the first time.
     */
    public boolean canLoadMore=false;
    private LoadMoreCallback loadMoreCallback;

    public interface LoadMoreCallback {
        void onLoadMore();
    }

    public LoadMoreFooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds 8 dp of margin on the left and right, converted to pixels, around the inflated
        // footer.
        params.leftMargin = com.dratetia.support.common.util.DensityUtils.dip2px(8.0F);
        params.rightMargin = com.dratetia.support.common.util.DensityUtils.dip2px(8.0F);
        // Inflated with a null root, so the layout params of the layout's own root are dropped;
        // the params built above supply the full width and content height when it is added.
        footView = LayoutInflater.from(context).inflate(R.layout.cluct_widget_listview_foot_view, null);
        flipperView = footView.findViewById(R.id.viewflipper_load_weather);
        moreLayout = footView.findViewById(R.id.more_layout);
        errorLayout = footView.findViewById(R.id.error_layout);
        moreText = (TextView) footView.findViewById(R.id.more_view);
        errorText = (TextView) footView.findViewById(R.id.error_text);
        loadingText = (TextView) footView.findViewById(R.id.loading_text);
        addView(footView, params);
        // Starts out showing the same layout as showLoading, but leaves canLoadMore false.
        flipperView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    public void setBackGround(int resId) {
        footView.setBackgroundResource(resId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires a LinearLayoutManager or a subclass of it; any other layout
                // manager throws a ClassCastException on the first scroll.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int mLastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Request the next page once, when the last item comes into view
                if (canLoadMore && mLastVisibleItem >= totalItemCount - 1) {
                    // The flag is cleared before the callback runs, so scroll events that arrive
                    // during the load cannot fire again.
                    canLoadMore = false;
                    if (loadMoreCallback != null) {
                        loadMoreCallback.onLoadMore();
                    }
                }
            }
        });
    }

    public void showLoading() {
        footView.setVisibility(VISIBLE);
        flipperView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Re-arms the scroll trigger; call it after each page has been appended.
        canLoadMore=true;
    }

    /**
     * Leaves canLoadMore unchanged, so after a failed request scrolling fires nothing until
     * showLoading is called again.
     */
    public void showError() {
        footView.setVisibility(VISIBLE);
        flipperView.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public View getMoreView() {
        return moreLayout;
    }

    public void setLoadMoreCallBack(LoadMoreCallback loadMoreCallBack) {
        this.loadMoreCallback = loadMoreCallBack;
    }
}
