/*
 * Pull-to-refresh frame that installs its own arrow header and lets horizontal swipes over
 * horizontal scrollers bypass the pull handling. Each constructor calls setupHeader after the base
 * constructor. The header goes into listeners, and the base class receives one forwarding handler,
 * because the override of addPtrUIHandler only appends to the list. dispatchTouchEvent tracks the
 * last touch point and asks isPointOnHorizontalScroller, which searches the child tree in global
 * coordinates, whether a mostly horizontal move should be diverted.
 */
package com.dratetia.libraries.clinfo.widget.ptr;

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

/**
 * 下拉刷新自定义视图封装
 *
 */
public class ClInfoPtrRefresh extends PtrFrameLayout {

    /**
     * Handlers passed to the overridden addPtrUIHandler(PtrUIHandler) are kept here. The one handler
     * given to the base class forwards every callback to each of them in registration order.
     */
    private final List<PtrUIHandler> listeners = new ArrayList<>();

    public ClInfoPtrRefresh(Context context) {
        super(context);
        setupHeader(context);
    }

    public ClInfoPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHeader(context);
    }

    public ClInfoPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHeader(context);
    }

    private void setupHeader(Context context) {
        PtrHeaderView headerView = new PtrHeaderView(context);
        setHeaderView(headerView);
        // This call reaches the override, so the header is the first entry in listeners and gets
        // each callback before handlers added later.
        addPtrUIHandler(headerView);
        // super is used to reach the base registration; this forwarding handler is registered once
        // per view and relays all five callbacks.
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler listener) {
        // Registration only appends: a handler added twice is called twice per callback, and
        // nothing here passes it to the base class.
        listeners.add(listener);
    }

    /**
     * Last touch point in this view's own coordinates, taken from ACTION_DOWN or from the last
     * move that was not diverted.
     */
    private float lastX, lastY;

    /**
     * A move that is more horizontal than vertical and lands on a horizontal scroller goes to
     * dispatchTouchEventSupper(event), and the base dispatch is skipped. In that branch lastX/lastY are not
     * updated, so the next move is compared against the last point that was not diverted. For
     * example, dx 30 with dy 10 over a ViewPager is diverted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(event.getX() - lastX)) > (Math.abs(event.getY() - lastY))) {
                    Point offset = new Point();
                    // offset receives this view's position in global coordinates; adding it to the
                    // local event point gives the same space as the children's global visible
                    // rects tested below.
                    getGlobalVisibleRect(new Rect(), offset);
                    if (isPointOnHorizontalScroller(this, event.getX() + offset.x, event.getY() + offset.y)) {
                        return dispatchTouchEventSupper(event);
                    } else {
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                } else {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }

        // Down events, other actions and moves that are not diverted all go through the base
        // dispatch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Searches depth-first over the children that contain the point, in child index order, and the
     * first decisive match wins. A RecyclerView with a LinearLayoutManager returns its orientation
     * test at once, so a vertical list ends the search with false. A RecyclerView with any other
     * manager is not searched inside, and the loop moves on to the next child.
     */
    private boolean isPointOnHorizontalScroller(ViewGroup viewGroup, float pointX, float pointY) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            // Casting truncates the float point to whole pixels before the containment test.
            if (rect.contains((int) (pointX), (int) (pointY))) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof RecyclerView) {
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) child).getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
                    }
                } else if (child instanceof ViewGroup && isPointOnHorizontalScroller((ViewGroup) child, pointX, pointY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
