/*
 * Pull-to-refresh frame that installs its own rotating header and keeps its own list of UI
 * handlers. addPtrUIHandler is overridden to store handlers locally, and a single relay registered
 * through the parent forwards each callback to every stored handler, which lets setPtrUIHandler
 * replace them all at once. Touch dispatch lets mostly horizontal drags over a horizontally
 * scrolling child skip the pull-to-refresh gesture, so pagers and horizontal lists inside the
 * frame still scroll.
 */
package com.dratetia.support.cllistfragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class ListFragmentPtrRefresh extends PtrFrameLayout {

    private float lastX;
    private float lastY;
    /**
     * Filled through the overridden addPtrUIHandler; it is already set when init runs from the
     * constructors, because field initializers run right after the super constructor returns.
     */
    private List<PtrUIHandler> handlers = new ArrayList<>();

    public ListFragmentPtrRefresh(Context context) {
        super(context);
        init(context);
    }

    public ListFragmentPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListFragmentPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The header serves as both the header view and a handler; addPtrUIHandler here is the
        // override, so the header goes into the local list.
        PullRefreshHeader header = new PullRefreshHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
        // a single handler registered with the parent forwards every event to the local list
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // The empty checks only skip the loop; each callback is relayed unchanged to the
                // handlers in list order.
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

    /**
     * Clearing the list also removes the built-in header, so after this call it no longer receives
     * callbacks.
     */
    public void setPtrUIHandler(PtrUIHandler handler) {
        handlers.clear();
        handlers.add(handler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits, so events from secondary pointers compare by
        // action alone.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // horizontal moves over a horizontally scrolling child bypass the pull-to-refresh handling
                Point offset = new Point();
                getGlobalVisibleRect(new Rect(), offset);
                if (Math.abs(ev.getX() - lastX) > Math.abs(ev.getY() - lastY)
                        && isHorizontalScrollAt(this, ev.getX() + offset.x, ev.getY() + offset.y)) {
                    // Example: a move of 30 px across and 10 px down over a ViewPager takes this
                    // path; lastX and lastY are not updated here, so the next move is still
                    // measured from the previous recorded point.
                    return dispatchTouchEventSupper(ev);
                }
                // On every other move the reference point follows the latest event, so the
                // comparison uses only the most recent step.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isHorizontalScrollAt(ViewGroup view, float x, float y) {
        // Children are searched depth-first in child order, and the search stops at the first
        // child under the point that settles the answer.
        boolean result = false;
        for (int i = 0, n = view.getChildCount(); i < n; i++) {
            View child = view.getChildAt(i);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            // rect holds the child's visible bounds from getGlobalVisibleRect, and x and y are
            // truncated to ints before the test.
            if (rect.contains((int) x, (int) y)) {
                if (child instanceof HorizontalScrollView) return true;
                if (child instanceof ViewPager) return true;
                // A RecyclerView with a LinearLayoutManager decides at once, true or false, which
                // ends the search; one with any other layout manager is not searched inside, and
                // the loop moves on.
                if (child instanceof RecyclerView) {
                    RecyclerView.LayoutManager layout = ((RecyclerView) child).getLayoutManager();
                    if (layout instanceof LinearLayoutManager) {
                        return ((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL;
                    }
                } else if (child instanceof ViewGroup) {
                    // Other view groups are searched recursively, and a true result stops the
                    // loop.
                    result = isHorizontalScrollAt((ViewGroup) child, x, y);
                }
                if (result) break;
            }
        }
        return result;
    }
}
