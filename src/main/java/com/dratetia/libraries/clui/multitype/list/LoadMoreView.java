package com.dratetia.libraries.clui.multitype.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of a RecyclerView list. When the list is scrolled so that this footer shows
 * and the list is neither loading nor at its end (a ListView: and holds rows), it shows its loading state and asks the
 * OnMoreListener for the next page. The owner ends a load with setLoading(false), loadComplete,
 * showNoMore or showError/showMessage; a clickable message loads again on a tap.
 */
public class LoadMoreView extends LinearLayout implements FootView {

    public interface OnMoreListener {
        void getMore();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private OnMoreListener listener;
    private boolean loading;
    private boolean noMore;
    /** Whether scrolling to the footer starts a load; off while an error message waits for a tap. */
    private boolean autoLoad = true;
    private boolean clickToLoad;

    public LoadMoreView(Context context, int backgroundRes, RecyclerView recyclerView) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        }
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xff999999);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        addView(textView, textParams);
        showIdle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickToLoad && !loading) {
                    startLoad();
                }
            }
        });
        if (recyclerView != null) {
            attachTo(recyclerView);
        }
    }

    /** Watches a ListView's scrolling to start a load when this footer (its last row) comes into view. */
    public void attachTo(AbsListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // only once the list holds rows besides its headers and this footer: the owner loads the first page itself
                int fixed = 1 + (view instanceof android.widget.ListView ? ((android.widget.ListView) view).getHeaderViewsCount() : 0);
                if (total > fixed && first + visible >= total && getParent() != null
                        && !loading && !noMore && autoLoad && listener != null && getVisibility() == VISIBLE) {
                    startLoad();
                }
            }
        });
    }

    /** Watches the list's scrolling to start a load when the footer comes into view. */
    public void attachTo(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 || dx > 0) {
                    checkLoad(rv);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoad(rv);
                }
            }
        });
    }

    private void checkLoad(RecyclerView rv) {
        if (loading || noMore || !autoLoad || listener == null || getVisibility() != VISIBLE) {
            return;
        }
        if (getParent() != null && rv.findContainingViewHolder(this) != null) {
            startLoad();
        }
    }

    private void startLoad() {
        loading = true;
        noMore = false;
        autoLoad = true;
        clickToLoad = false;
        showProgress("正在加载...");
        if (listener != null) {
            listener.getMore();
        }
    }

    private void showProgress(String text) {
        progressBar.setVisibility(VISIBLE);
        textView.setText(text);
    }

    private void showText(String text) {
        progressBar.setVisibility(GONE);
        textView.setText(text);
    }

    private void showIdle() {
        showText("上拉加载更多");
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Marks a load as running or ended; ending it lets the next scroll to the footer load again. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            showProgress("正在加载...");
        } else if (!noMore) {
            autoLoad = true;
            clickToLoad = false;
            showIdle();
        }
    }

    /** Ends a load: with noMore the list is at its end, else more can be loaded. */
    public void loadComplete(boolean noMore) {
        if (noMore) {
            showNoMore();
        } else {
            this.noMore = false;
            setLoading(false);
        }
    }

    public boolean isNoMore() {
        return noMore;
    }

    @Override
    public void showLoading() {
        setVisibility(VISIBLE);
        loading = true;
        noMore = false;
        autoLoad = true;
        clickToLoad = false;
        showProgress("正在加载...");
    }

    @Override
    public void showNoMore() {
        showAllLoaded(false);
    }

    /** The list is at its end; with clickable a tap still asks for more. */
    public void showAllLoaded(boolean clickable) {
        loading = false;
        noMore = true;
        clickToLoad = clickable;
        showText("没有更多了");
    }

    /** Shows an error; with clickable a tap loads again (an empty message shows the retry prompt). */
    public void showError(String message, boolean clickable) {
        showMessage(TextUtils.isEmpty(message) ? "点击重新加载" : message, clickable);
    }

    @Override
    public void showMessage(String message, boolean clickable) {
        setVisibility(VISIBLE);
        loading = false;
        autoLoad = false;
        clickToLoad = clickable;
        showText(message);
    }

    /** Back to the first state: not loading, not at the end, loading on the next scroll. */
    public void reset() {
        loading = false;
        noMore = false;
        autoLoad = true;
        clickToLoad = false;
        showIdle();
    }
}
