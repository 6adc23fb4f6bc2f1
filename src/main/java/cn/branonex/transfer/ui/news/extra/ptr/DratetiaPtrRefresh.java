/*
 * A pull-to-refresh layout that installs a PtrHeaderView as its header. It fans every PtrUIHandler
 * callback from the base PtrLayout out to its own listener list. addPtrUIHandler is overridden, so
 * callers, the header included, join that list rather than the base's, and the base only ever
 * holds one relay handler. Touch dispatch tracks the last pointer position. When a move is mostly
 * horizontal and lands on a HorizontalScrollView or ViewPager anywhere in the child tree, the
 * event goes to dispatchTouchEventSupper instead of the base dispatch.
 */
package cn.branonex.transfer.ui.news.extra.ptr;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import cn.branonex.transfer.widget.PtrLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新
 */
public class DratetiaPtrRefresh extends PtrLayout {
    /**
     * Field initializers run after the super constructor returns but before setupView, so the list
     * exists when setupView adds the header to it.
     */
    private List<PtrUIHandler> listeners = new ArrayList<>();
    public DratetiaPtrRefresh(Context context) {
        super(context);
        setupView(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        PtrHeaderView headerView = new PtrHeaderView(context);
        setHeaderView(headerView);
        // Resolves to the overridden addPtrUIHandler, so the header joins the local list and receives
        // the relayed callbacks.
        addPtrUIHandler(headerView);
        // super.addPtrUIHandler skips the override and registers the single relay with the base; each
        // relay method forwards to every listener in the order they were added.
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler l : listeners) {
                        l.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler l : listeners) {
                        l.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler l : listeners) {
                        l.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler l : listeners) {
                        l.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler l : listeners) {
                        l.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler listener) {
        listeners.add(listener);
    }

    private float lastY;
    private float lastX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Masking drops the pointer-index bits, so the switch compares plain action codes; for
        // example 0x0105 becomes 5, ACTION_POINTER_DOWN.
        int action = e.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {

            // DOWN records the start point that the first MOVE measures against.
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - lastY;
                float dx = e.getX() - lastX;
                // Example: a move from (100,200) to (130,210) gives |dx| 30 > |dy| 10, so if that
                // point lies in a horizontal scroller the event takes the direct path and the base
                // dispatch is skipped; a tie such as dx = dy goes to the base.
                if (Math.abs(dx) > Math.abs(dy) && isInHorizontalScroller(this, e.getX(), e.getY())) {
                    return dispatchTouchEventSupper(e);
                }
                // The last position is updated only when the event falls through, so after a move
                // takes the direct path, the next move still measures from the earlier point.
                lastX = e.getX();
                lastY = e.getY();
            }

        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * 判断点是不是在横向滚动的View里, 父子关系可能是多层的
     */
    private boolean isInHorizontalScroller(ViewGroup group, float x, float y) {
        int size = group.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = group.getChildAt(i);
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            Point o = new Point();
            getGlobalVisibleRect(new Rect(), o);
            r.offset(-o.x, -o.y);
            // The search enters only children containing the point and checks each child's type
            // before recursing, so the first HorizontalScrollView or ViewPager on that depth-first
            // path returns true.
            if (r.contains((int) x, (int) y)) {
                if (v instanceof HorizontalScrollView) {
                    return true;
                }
                if (v instanceof ViewPager) {
                    return true;
                }
                if (v instanceof ViewGroup && isInHorizontalScroller((ViewGroup) v, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

}
