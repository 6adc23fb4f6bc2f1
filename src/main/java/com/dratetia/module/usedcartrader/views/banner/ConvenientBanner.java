/*
 * Puts a horizontal RecyclerView pager that snaps to whole pages in a frame, with a row of dot
 * views at its bottom centre. setPages stores the page count and installs the adapter.
 * setPageIndicator builds the dots from that count, so it must come after setPages. While turning
 * is on, a posted runnable advances one position per interval. An idle-scroll listener redraws the
 * dots from the first visible position modulo count, and detaching from the window stops the
 * turning.
 */
package com.dratetia.module.usedcartrader.views.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.module.usedcartrader.views.banner.adapter.CBPageAdapter;
import com.dratetia.module.usedcartrader.views.banner.holder.HolderCreator;
import com.dratetia.module.usedcartrader.views.banner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.List;

/** A looping row of banner pages that turns on its own, with a dot per page. */
public class ConvenientBanner<T> extends FrameLayout {
    private final CBLoopViewPager pager;
    private final LinearLayout indicators;
    private final LinearLayoutManager layoutManager;
    private final List<ImageView> dots = new ArrayList<>();
    private int[] indicatorIds;
    private int count;
    private long interval;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops once turning is off or there is at most one page; otherwise it
            // scrolls smoothly to the first visible position plus one and posts itself again.
            if (turning && count > 1) {
                pager.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                postDelayed(this, interval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new CBLoopViewPager(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // The snap helper makes each scroll or fling settle on a whole page.
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicators = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicators, params);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dots update only when scrolling settles, not during it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showIndicator(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(List<? extends T> pages, HolderCreator<T> creator) {
        // count is read by the runnable, setPageIndicator and showIndicator, so pages must be set
        // before the dots are built or turning starts.
        count = pages.size();
        pager.setAdapter(new CBPageAdapter<T>(creator, pages, count > 1));
        if (count > 1) {
            // With more than one page the list starts scrolled to position count, not 0.
            layoutManager.scrollToPosition(count);
        }
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicators.removeAllViews();
        dots.clear();
        // The count > 1 condition gives a single page, or none, no dots at all.
        for (int i = 0; i < count && count > 1; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicators.addView(dot);
            dots.add(dot);
        }
        // Passing count lights dot 0, since count % count is 0.
        showIndicator(count);
        return this;
    }

    private void showIndicator(int position) {
        // Nothing happens before dots exist, or when no item is visible and
        // findFirstVisibleItemPosition gives -1.
        if (indicatorIds == null || dots.isEmpty() || position < 0) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            // indicatorIds[1] marks the current dot and indicatorIds[0] the others, so the array
            // needs at least two entries; for example, with count 3 and position 4, dot 1 is lit.
            dots.get(i).setImageResource(indicatorIds[i == position % count ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> startTurning(long interval) {
        this.interval = interval;
        // Clears any pending turn first, so calling startTurning twice never queues two runnables.
        stopTurning();
        turning = true;
        postDelayed(turn, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending runnable so it does not keep posting after the view leaves the
        // window.
        stopTurning();
        super.onDetachedFromWindow();
    }
}
