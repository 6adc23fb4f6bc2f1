/*
 * Footer that triggers and shows "load more" for a ListView or a RecyclerView. The scroll listener
 * fires when the last item is reached while idle and no load is running. A tap on the footer fires
 * when loading is enabled. Both call onLoadMore and then the OnMoreListener. The owner reports the
 * result through showMessage, showMessageWithState or showStatus, which clear the loading flag.
 * reset detaches or hides the footer.
 */
package com.dratetia.module.feedback.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.module.feedback.R;
import com.dratetia.support.common.util.DensityUtils;

public class LoadMoreView extends LinearLayout {

    private OnMoreListener listener;
    private TextView textView;
    private LinearLayout footer;
    private ProgressBar progressBar;
    /**
     * loadEnabled gates footer taps, loading blocks repeat triggers during a load, autoLoad gates
     * scroll triggers, and footerDetached records that reset removed or hid the footer.
     */
    private boolean loadEnabled = false;
    private boolean footerDetached = false;
    private boolean loading = false;
    private boolean autoLoad = true;
    /**
     * ListView 对象
     */
    private ListView listView;
    private RecyclerView recyclerView;
    private Context context;

    public LoadMoreView(Context context, int footviewBackgroundResource) {
        super(context);
        this.context = context;
        footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.clfb_widget_list_footview, null);
        // The footer width is fixed to the full screen width in pixels rather than taken from its
        // parent.
        footer.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footer);
        footer.setVisibility(View.GONE);
        textView = (TextView) footer.findViewById(R.id.moreTextView);
        progressBar = (ProgressBar) footer.findViewById(R.id.moreProgress);
        View bg = footer.findViewById(R.id.bg);
        bg.setBackgroundResource(footviewBackgroundResource);

        footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadEnabled) {
                    onLoadMore();
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }

            }
        });

    }

    /**
     * 设置ListView
     */
    public void setListView(ListView targetListView) {
        this.listView = targetListView;
        // setOnScrollListener holds a single listener, so this replaces any listener already set
        // on the ListView.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (autoLoad && !loading && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    // The count must exceed headers plus footers so a list with no real items does
                    // not load. For example, 1 header, 1 footer and a count of 2 gives 2 > 2,
                    // which is false.
                    if (listView.getCount() > listView.getFooterViewsCount() + listView.getHeaderViewsCount() && scrollState == SCROLL_STATE_IDLE) {
                        onLoadMore();
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                }

            }
        });
    }
    /**
     *  设置RecyclerView
     */
    public void setListView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    if (autoLoad && !loading) {
                        // Takes the adapter position of the last attached child and loads when it
                        // equals itemCount - 1, meaning the final item is on screen.
                        if(recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount()-1))==recyclerView.getAdapter().getItemCount()-1){
                            onLoadMore();
                            if (listener != null) {
                                listener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置footview
     */
    public void setFootViewBackground(int footViewBg){
        footer.setBackgroundResource(footViewBg);
        footer.setPadding(0, DensityUtils.dp2px(15.0f),0,DensityUtils.dp2px(15.0f));
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.listener = listener;
    }

    public void onLoadMore() {
        loading = true;
        textView.setText("正在加载更多");
        progressBar.setVisibility(VISIBLE);
        footer.setVisibility(VISIBLE);
        // Re-adds this view as a ListView footer if reset removed it. For a RecyclerView, the view
        // itself is made visible instead.
        if (footerDetached && listView != null) {
            listView.addFooterView(this);
            footerDetached = false;
        }

        if (footerDetached && recyclerView != null) {
            setVisibility(VISIBLE);
            footerDetached = false;
        }
    }

    public void showMessage(String msg, boolean enabled) {
        // autoLoad is set to the inverse of enabled. showMessage(msg, true) allows tap-to-load but
        // turns off scroll loading; showMessage(msg, false) blocks taps and turns scroll loading
        // back on.
        showMessageWithState(msg, enabled, !enabled);
    }

    public void showMessageWithState(String msg, boolean enabled, boolean autoLoad) {
        textView.setText(msg);
        progressBar.setVisibility(GONE);
        footer.setVisibility(VISIBLE);
        if (footerDetached && listView != null) {
            listView.addFooterView(this);
            footerDetached = false;
        }

        if (!enabled) {
            footer.setEnabled(false);
        } else {
            footer.setEnabled(true);
        }
        this.autoLoad = autoLoad;
        this.loadEnabled = enabled;
        // Clearing loading is what lets the next scroll or tap start another load.
        loading = false;

        if (footerDetached && recyclerView != null) {
            footer.setVisibility(VISIBLE);
            footerDetached = false;
        }
    }

    public void showStatus(boolean enabled) {
        showMessage("", enabled);
    }

    /**
     * Turns off all triggers. With a ListView, this view is removed as a footer; with a
     * RecyclerView, the inner footer is hidden. The flag lets later calls restore it once.
     */
    public void reset() {
        loadEnabled = false;
        autoLoad = false;
        loading = false;
        if (!footerDetached && listView != null) {
            listView.removeFooterView(this);
            footerDetached = true;
        }

        if (!footerDetached && recyclerView != null) {
            footer.setVisibility(GONE);
            footerDetached = true;
        }
    }

    /**
     * Lets the owner mark a refresh as running so scroll triggers are suppressed in the meantime.
     */
    public void setIsRefresh(boolean isRefresh){
        loading = isRefresh;
    }

    public interface OnMoreListener {
        void onLoadMore();
    }
}
