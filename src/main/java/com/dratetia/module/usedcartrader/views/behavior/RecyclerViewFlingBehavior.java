/*
 * An AppBarLayout behavior that keeps the app bar's own fling and a nested RecyclerView's fling
 * from running against each other. A touch-down or the start of a nested scroll aborts the bar's
 * fling by reaching, through reflection, into the base behavior's fling runnable and scroller.
 * Non-touch nested pre-scrolls mark a nested fling and record its direction, and they stop the
 * list once both it and the bar sit at an edge. Each intercepted touch copies nestedFlinging into
 * skipScroll, which then makes the pre-scroll and scroll callbacks bypass the base handling.
 * onStopNestedScroll clears both flags.
 */
package com.dratetia.module.usedcartrader.views.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * 在触摸或嵌套滚动开始时停止AppBarLayout自身的fling，
 * 并在RecyclerView惯性滑动到边界时停止它
 */

public class RecyclerViewFlingBehavior extends AppBarLayout.Behavior {
    /**
     * Value stored in scrollDirection for a non-touch pre-scroll with positive dy; -1 marks other
     * non-touch pre-scrolls, and 0 means no direction is recorded.
     */
    private static final int FLING_UP = 1;
    private int scrollDirection = 0;
    /**
     * When true, onNestedPreScroll and onNestedScroll skip the base behavior's handling.
     */
    private boolean skipScroll;
    /**
     * Set by a non-touch nested pre-scroll. It is cleared by onStopNestedScroll, by stopFling when
     * it aborts something, or by the touch-down check below.
     */
    private boolean nestedFlinging;

    public RecyclerViewFlingBehavior() {
        super();
    }

    public RecyclerViewFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleInterceptTouch(parent, child, ev);
    }

    public boolean handleInterceptTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // The copy is taken on every event before the down handling, so a touch arriving mid-fling
        // suppresses base scrolling unless stopFling or the check below resets it.
        skipScroll = nestedFlinging;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopFling(child, true);
            if (nestedFlinging && scrollDirection == FLING_UP) {
                boolean touchInCrd = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                // Needs the touch inside the bar and the bar's upward offset within its range; for
                // example, range 300 and offset -120 pass because 300 >= 120. Then every
                // RecyclerView outside the bar stops and the fling state resets, while skipScroll
                // stays as copied.
                if (touchInCrd && child.getTotalScrollRange() >= -getTopAndBottomOffset()) {
                    stopNestedRecyclers(parent);
                    scrollDirection = 0;
                    nestedFlinging = false;
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private void stopFling(AppBarLayout child, boolean stopScrolling) {
        try {
            // Two getSuperclass steps reach the class declaring mFlingRunnable and mScroller,
            // which holds only while the runtime class directly extends AppBarLayout.Behavior; a
            // subclass of this behavior shifts the lookup one level.
            Class<?> appBarBehaviorBase = this.getClass().getSuperclass().getSuperclass();
            Field mFlingRunnableField = appBarBehaviorBase.getDeclaredField("mFlingRunnable");
            Field mScrollerField = appBarBehaviorBase.getDeclaredField("mScroller");
            mFlingRunnableField.setAccessible(true);
            mScrollerField.setAccessible(true);
            Runnable mFlingRunnable = (Runnable) mFlingRunnableField.get(this);
            OverScroller mScroller = (OverScroller) mScrollerField.get(this);

            boolean result = false;
            if (mFlingRunnable != null) {
                child.removeCallbacks(mFlingRunnable);
                // Removing the posted runnable halts further fling steps, and nulling the field
                // leaves no stale runnable for a later call to find.
                mFlingRunnableField.set(this, null);
                result = true;
            }

            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.abortAnimation();
                result = true;
            }

            // Flags reset only when something was actually stopped, so a down with no fling
            // running keeps skipScroll as copied from nestedFlinging.
            if (stopScrolling && result) {
                nestedFlinging = false;
                skipScroll = false;
            }

        } catch (NoSuchFieldException e) {
            // Reflection failures only print a trace, and any fling already running goes on.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target,
                                       int axes, int type) {
        stopFling(child, true);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed,
                                  int type) {
        // Non-touch pre-scrolls are recorded as a nested fling; dy > 0 sets FLING_UP, and zero or
        // negative dy sets -1.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedFlinging = true;
            if (dy > 0) {
                scrollDirection = FLING_UP;
            } else {
                scrollDirection = -1;
            }
            stopRecyclerScroll(target, child, dy);
        }
        if (!skipScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        if (!skipScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Reset after the base call so that the next gesture begins with base scrolling enabled.
        nestedFlinging = false;
        skipScroll = false;
    }

    private void stopRecyclerScroll(View target, AppBarLayout child, int dy) {
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            // Only a settling list is checked; a list that is idle or being dragged is left alone.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                // Stop a settling fling once the list can't scroll further and the app bar
                // is fully collapsed (dy > 0) or fully expanded (dy < 0)
                int topAndBottomOffset = getTopAndBottomOffset();
                if (dy > 0 && !recyclerView.canScrollVertically(1) && -topAndBottomOffset >= child.getTotalScrollRange()) {
                    recyclerView.stopScroll();
                } else if (dy < 0 && !recyclerView.canScrollVertically(-1) && topAndBottomOffset >= 0) {
                    recyclerView.stopScroll();
                }
            }
        }
    }

    /**
     * Depth-first walk that stops every RecyclerView under the group. It skips AppBarLayout
     * subtrees and does not search inside a RecyclerView's own children.
     */
    private void stopNestedRecyclers(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!(child instanceof AppBarLayout)) {
                if (child instanceof RecyclerView) {
                    ((RecyclerView) child).stopScroll();
                } else if (child instanceof ViewGroup) {
                    stopNestedRecyclers(((ViewGroup) child));
                }
            }
        }
    }
}
