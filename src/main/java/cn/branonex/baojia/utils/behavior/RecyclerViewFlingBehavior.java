/*
 * Stops leftover fling motion when an AppBarLayout sits above a scrolling RecyclerView in a
 * CoordinatorLayout. Non-touch nested pre-scrolls set touchScrolling and record the direction. The
 * next touch-intercept pass copies touchScrolling into scrollLocked, and while locked the nested
 * scroll callbacks skip the AppBarLayout's own handling. A press, or the start of a nested scroll,
 * cancels the bar's own fling through reflection. onStopNestedScroll clears both flags, so a lock
 * lasts only until the current nested scroll ends.
 */
package cn.branonex.baojia.utils.behavior;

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
 * AppBarLayout与RecyclerView嵌套时，用于停止残留惯性滑动的Behavior。
 */
public class RecyclerViewFlingBehavior extends AppBarLayout.Behavior {

    //为true时不再把嵌套滑动交给AppBarLayout处理
    private boolean scrollLocked;

    //记录是否处于非触摸（惯性）的嵌套滑动中
    private boolean touchScrolling;

    //记录RecyclerView的滑动方向
    private int scrollDirection = 0;


    public RecyclerViewFlingBehavior() {
    }

    public RecyclerViewFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouchIntercept(parent, child, ev);
    }

    public boolean handleTouchIntercept(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // A touch during a non-touch nested scroll locks the AppBarLayout out of that scroll, so
        // the rest of the fling moves only the list.
        scrollLocked = touchScrolling;

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            //按下时停止AppBarLayout的惯性滑动
            stopFling(child, true);

            //惯性向上滑动时在AppBarLayout内按下，停止所有RecyclerView的滑动
            if (touchScrolling && scrollDirection == 1 && parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY()) && child.getTotalScrollRange() >= -getTopAndBottomOffset()) {
                // Reached only on a press inside the bar while an upward fling (last dy > 0) is
                // still marked running, stopFling found nothing to stop, and -offset is within
                // range (e.g. offset -120, range 300). Every RecyclerView outside the bar is then
                // halted, though scrollLocked keeps its value.
                stopAllRecyclerScrolls(parent);
                scrollDirection = 0;
                touchScrolling = false;
            }
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private void stopFling(AppBarLayout appBarLayout, boolean resetDraggingState) {
        //通过反射停止父类的父类中正在进行的惯性滑动
        try {
            // Reads the private fling fields two superclass levels above the runtime class; if
            // those names are absent, the catch blocks only print the trace and nothing is
            // stopped.
            Class superClazz = getClass().getSuperclass().getSuperclass();
            Field mFlingRunnableField = superClazz.getDeclaredField("mFlingRunnable");
            Field mScrollerField = superClazz.getDeclaredField("mScroller");
            mFlingRunnableField.setAccessible(true);
            mScrollerField.setAccessible(true);
            boolean isFly = false;
            Runnable mFlingRunnable = (Runnable) mFlingRunnableField.get(this);

            OverScroller mScroller = (OverScroller) mScrollerField.get(this);
            if (mFlingRunnable != null) {
                // Unposting the queued runnable stops further animation steps, and the field is
                // cleared as well.
                appBarLayout.removeCallbacks(mFlingRunnable);
                mFlingRunnableField.set(this, null);
                isFly = true;
            }
            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.abortAnimation();
                isFly = true;
            }
            // Flags are cleared only when a fling was actually stopped, so a press with nothing to
            // stop keeps the lock just set in handleTouchIntercept.
            if (resetDraggingState && isFly) {
                touchScrolling = false;
                scrollLocked = false;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Each new nested scroll, whether touch or fling, first halts any fling still moving the
        // AppBarLayout.
        stopFling(child, true);
        return super.onStartNestedScroll(parent, child,
                directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                                  View target, int dx, int dy, int[] consumed, int type) {
        // Only fling pre-scrolls set the flags; direction is 1 for dy > 0 and -1 otherwise, so dy
        // 0 records -1.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            touchScrolling = true;

            if (dy > 0) {
                scrollDirection = 1;
            } else {
                scrollDirection = -1;
            }
            stopRecyclerAtEdge(target, appBarLayout, dy);

        }
        // When locked, the bar neither collapses nor expands and consumed is left untouched,
        // leaving the whole dy to the RecyclerView.
        if (!scrollLocked) {
            super.onNestedPreScroll(coordinatorLayout, appBarLayout, target,
                    dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!scrollLocked) {
            super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // Ending the nested scroll lifts the lock; scrollDirection stays until a later fling or
        // press overwrites it.
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        touchScrolling = false;
        scrollLocked = false;
    }

    //RecyclerView惯性滑动到边界，且AppBarLayout已完全收起或完全展开时，停止RecyclerView的滑动
    private void stopRecyclerAtEdge(View target, AppBarLayout child, int dy) {
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            //处理惯性嵌套滑动
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                // A settling list that has hit its end is stopped when the bar can take no more.
                // For example: dy 40, list at bottom, offset -300 with range 300 (fully
                // collapsed); or dy negative, list at top, offset 0 (fully expanded).
                if ((dy > 0 && !recyclerView.canScrollVertically(1) &&
                        -getTopAndBottomOffset() >= child.getTotalScrollRange())
                        || (dy < 0 && !recyclerView.canScrollVertically(-1) &&
                        getTopAndBottomOffset() >= 0)) {
                    recyclerView.stopScroll();
                }
            }
        }
    }

    //递归停止除AppBarLayout外所有子RecyclerView的滑动
    private void stopAllRecyclerScrolls(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View pView = viewGroup.getChildAt(i);

            // The AppBarLayout subtree is skipped; a RecyclerView is stopped without searching
            // inside it, and other ViewGroups are searched recursively.
            if (pView instanceof AppBarLayout) continue;

            if (pView instanceof RecyclerView) {
                ((RecyclerView) pView).stopScroll();
            } else if (pView instanceof ViewGroup) {
                stopAllRecyclerScrolls((ViewGroup) pView);
            }
        }
    }

}
