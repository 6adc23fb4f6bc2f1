/*
 * A pull-to-refresh frame that installs its own header, lets any number of UI handlers listen, and
 * lets horizontal drags over horizontally scrolling children through. init registers a single
 * relay handler with the base layout, and the overridden addPtrUIHandler stores handlers in a
 * local list. The relay forwards each base callback to every listed handler in the order they were
 * added. dispatchTouchEvent tracks the last touch point. When a move is mostly horizontal over a
 * HorizontalScrollView or ViewPager, it sends the event through dispatchTouchEventSupper instead
 * of the normal dispatch.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import cn.branonex.transfer.ui.news.extra.ptr.PtrHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理与viewPager的冲突, 多UIHandler
 */
public class DratetiaPtrRefresh extends PtrFrameLayout{

    /**
     * These hold the point of the last down, or of the last move that was not routed away, and
     * each move's direction is judged against it.
     */
    private float lastX;
    private float lastY;

    /**
     * Holds every handler added through addPtrUIHandler; the base layout itself only holds the
     * relay registered in init.
     */
    private List<PtrUIHandler> handlers = new ArrayList<>();

    public DratetiaPtrRefresh(Context context) {
        super(context);
        init(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        PtrHeaderView headerView = new PtrHeaderView(context);
        this.setHeaderView(headerView);
        // Because addPtrUIHandler is overridden, the header goes into the local list and gets its
        // callbacks through the relay.
        addPtrUIHandler(headerView);

        // The super call is required: the overridden method would only add the relay to its own
        // list, and no callback would ever reach the handlers.
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler handler) {
        handlers.add(handler);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                Point offset = new Point();
                getGlobalVisibleRect(new Rect(), offset);
                // Example: a 30px sideways, 10px downward move over a ViewPager counts as
                // horizontal and is routed away. The anchor point is not updated on that path, so
                // later moves are still compared with the last point that was not routed.
                if (Math.abs(curX - lastX) > Math.abs(curY - lastY) && isInScrollableChild(this, curX + offset.x, curY + offset.y)) {
                    return dispatchTouchEventSupper(ev);
                } else {
                    // Refreshing the anchor on each non-horizontal move means direction is judged
                    // step by step, not from the initial touch-down.
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;

            default:

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断(x, y)处是否有可横向滚动的子View（HorizontalScrollView或ViewPager）
     */
    private boolean isInScrollableChild(ViewGroup parent, float x, float y) {
        // Walks the children depth-first and compares each child's global visible rectangle with
        // the given coordinates, truncated to int.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            // A child that contains the point but neither scrolls horizontally nor has such a
            // descendant does not end the search; later overlapping siblings are still checked.
            boolean result = rect.contains((int) x, (int) y);
            if (result) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof ViewGroup && isInScrollableChild((ViewGroup) child, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
