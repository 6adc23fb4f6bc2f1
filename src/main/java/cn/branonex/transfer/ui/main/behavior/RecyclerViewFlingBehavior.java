/*
 * Extends the AppBarLayout behavior so flings inside a CoordinatorLayout stop cleanly between the
 * app bar and its RecyclerViews. Non-touch nested pre-scrolls record that a fling is running and
 * its direction in shared fields. The next touch-down or nested-scroll start cancels the app bar's
 * own fling through reflection, and a touch on the app bar during an upward fling also stops every
 * RecyclerView in the parent. While blockNestedScroll is set, nested scroll deltas are not passed
 * to the superclass, and onStopNestedScroll clears both flags.
 */
package cn.branonex.transfer.ui.main.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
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
 * AppBarLayout 的 Behavior：惯性滚动时协调 AppBarLayout 与 RecyclerView 的滚动
 */
public class RecyclerViewFlingBehavior extends AppBarLayout.Behavior {

    /**
     * 1 for an upward fling (positive dy), -1 for downward, 0 once a touch has stopped the fling;
     * set only from non-touch pre-scrolls.
     */
    private int flingDirection = 0;
    private boolean flinging;
    /**
     * Copied from flinging at each intercepted touch event; while true, nested scroll deltas are
     * not forwarded to the superclass, so the app bar does not move.
     */
    private boolean blockNestedScroll;

    public RecyclerViewFlingBehavior() {
    }

    public RecyclerViewFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        //当列表滚动的时候，如果是有惯性
        //上划，逻辑和系统保持一致，只阻断NestedScroll事件的消费，如果是惯性上划，在Action_Down的时候停止滚动
        blockNestedScroll = flinging;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Runs before the flinging check: if it cancels a running app bar fling it also resets
            // flinging, so the block below runs only when no app bar fling was pending.
            stopFling(child, true);
            if (flinging) {
                if (flingDirection == 1) {//惯性上划时，触摸点在 AppBarLayout 内才停止列表滚动
                    // Requires the touch to land inside the app bar and the app bar's scrolled
                    // amount, -getTopAndBottomOffset(), not to exceed its total scroll range.
                    if (parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY()) &&
                            child.getTotalScrollRange() >= -getTopAndBottomOffset()) {
                        stopAllRecyclerViews(parent);
                        flingDirection = 0;
                        flinging = false;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private void stopFling(AppBarLayout layout, boolean userTouch) {
        try {
            // Reads the fling runnable and scroller fields declared two classes above the runtime
            // class; if a field is missing or inaccessible, the exception is printed and nothing
            // is stopped.
            Class clazz = getClass().getSuperclass().getSuperclass();
            Field flingRunnable = clazz.getDeclaredField("mFlingRunnable");
            Field scroller = clazz.getDeclaredField("mScroller");
            flingRunnable.setAccessible(true);
            scroller.setAccessible(true);
            boolean stop = false;
            Runnable runnable = (Runnable) flingRunnable.get(this);
            OverScroller mScroller = (OverScroller) scroller.get(this);
            if (runnable != null) {
                layout.removeCallbacks(runnable);
                flingRunnable.set(this, null);
                stop = true;//如果有runnable,那么需要清理
            }
            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.abortAnimation();
                stop = true;
            }
            // flinging and blockNestedScroll are reset only when a touch actually cancelled a
            // runnable or an unfinished scroller.
            if (userTouch && stop) {
                //如果有惯性，这里需要拿掉
                flinging = false;
                blockNestedScroll = false;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        this.stopFling(child, true);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // TYPE_NON_TOUCH pre-scrolls arrive during a fling, so they mark the fling state and its
        // direction.
        if (type == ViewCompat.TYPE_NON_TOUCH) {//惯性滚动
            flinging = true;
            if (dy > 0) {//向上划
                flingDirection = 1;
            } else {
                flingDirection = -1;
            }
            stopRecyclerAtEdge(target, child, dy);
        }
        if (!blockNestedScroll) {
            super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!blockNestedScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        flinging = false;
        blockNestedScroll = false;
    }

    /**
     * 惯性滚动时，RecyclerView 已到顶部或底部且 AppBarLayout 已到对应边界，主动停止 RecyclerView 的滚动
     */
    private void stopRecyclerAtEdge(View target, AppBarLayout child, int dy) {
        if (target instanceof RecyclerView) {
            final RecyclerView rv = (RecyclerView) target;
            // Only a settling list is stopped. Example: with dy = 30 (upward), the list can no
            // longer scroll down, and -offset equals the total range (app bar fully collapsed), so
            // stopScroll ends the fling. For dy < 0 the list must be at its top and the offset at
            // 0 or above.
            if (rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                //上划
                if (dy > 0 && (!rv.canScrollVertically(1) && -getTopAndBottomOffset() >= child.getTotalScrollRange()) ||
                        //下划
                        dy < 0 && (!rv.canScrollVertically(-1) && getTopAndBottomOffset() >= 0)) {
                    rv.stopScroll();
                }
            }
        }
    }

    /**
     * 停止所有RecyclerView的滚动（跳过 AppBarLayout）
     */
    private void stopAllRecyclerViews(ViewGroup view) {
        // Recurses depth-first through the view tree, skipping AppBarLayout subtrees and not
        // descending into RecyclerViews themselves.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (!(child instanceof AppBarLayout)) {
                if (child instanceof RecyclerView) {
                    ((RecyclerView) child).stopScroll();
                } else if (child instanceof ViewGroup) {
                    stopAllRecyclerViews((ViewGroup) child);
                }
            }
        }
    }

}
