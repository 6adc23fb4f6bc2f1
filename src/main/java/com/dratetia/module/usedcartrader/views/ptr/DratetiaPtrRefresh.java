/*
 * A pull-to-refresh frame that registers one aggregate handler with the base frame and sends every
 * addPtrUIHandler call into its own list, so each UI callback reaches all listed handlers in the
 * order they were added. Each constructor creates that list and then adds a PtrHeaderView as both
 * header and first handler. Touch dispatch tracks the last pointer position. A mainly horizontal
 * move over a HorizontalScrollView or ViewPager goes to dispatchTouchEventSupper instead of the
 * normal dispatch.
 */
package com.dratetia.module.usedcartrader.views.ptr;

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
 * 集中管理了PtrFrame的回调接口
 * 在屏蔽原PtrFrame的{@link PtrFrameLayout#addPtrUIHandler(PtrUIHandler)}接口时，
 * 能够同时添加多个刷新回调
 */
public class DratetiaPtrRefresh extends PtrFrameLayout {

    /**
     * Registration only appends, with the header first, and a handler added twice receives each
     * callback twice.
     */
    private List<PtrUIHandler> listeners;
    /**
     * Pointer position, in this view's coordinates, from the last ACTION_DOWN or non-redirected
     * ACTION_MOVE; move deltas are measured from it.
     */
    private float lastX, lastY;

    public DratetiaPtrRefresh(Context context) {
        super(context);
        // The list must exist before initHeaderAndListeners, which registers the header through
        // the overridden addPtrUIHandler.
        listeners = new ArrayList<>();
        initHeaderAndListeners(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        listeners = new ArrayList<>();
        initHeaderAndListeners(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listeners = new ArrayList<>();
        initHeaderAndListeners(context);
    }

    private void initHeaderAndListeners(Context context) {
        PtrHeaderView headerView = new PtrHeaderView(context);
        setHeaderView(headerView);
        // This goes through the override below, so the header joins the list instead of being
        // given to the base frame.
        addPtrUIHandler(headerView);

        // Calling super skips the override, which registers the aggregate with the base frame
        // instead of putting it into the list it iterates.
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // The isEmpty check only skips the loop; an empty list would iterate zero times
                // anyway.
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
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIPositionChange(frame, isUnderTouch, status, indicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler handler) {
        listeners.add(handler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();
        // Masking drops the pointer-index bits, so actions from secondary pointers still match by
        // type.
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mPrtMoveX = event.getX() - lastX;
                float mPrtMoveY = event.getY() - lastY;
                // A move counts as horizontal only when strictly wider than tall; (12, -5) is
                // horizontal, but (5, 5) is not.
                boolean moveX = Math.abs(mPrtMoveX) > Math.abs(mPrtMoveY);
                Point offset = new Point();
                // The offset places this view in root coordinates, and adding it turns local event
                // coordinates into the space getGlobalVisibleRect uses; a view at (0, 200) touched
                // at (50, 40) gives (50, 240).
                getGlobalVisibleRect(new Rect(), offset);
                // A mainly horizontal move over a horizontal scroller or pager is handed to
                // dispatchTouchEventSupper(event) rather than the refresh frame's dispatch, so the pull-to-refresh
                // does not take sideways swipes.
                if (moveX && isTouchOnHorizontalChild(this, event.getX() + offset.x, event.getY() + offset.y)) {
                    // Returning here skips the lastX/lastY update, so later deltas keep measuring
                    // from the last non-redirected position.
                    return dispatchTouchEventSupper(event);
                }

                lastX = event.getX();
                lastY = event.getY();
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the point, moved into window coordinates, with each child's getGlobalVisibleRect, and
     * recurses into any ViewGroup whose visible area contains the point.
     */
    private boolean isTouchOnHorizontalChild(ViewGroup parent, float x, float y) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            Rect startR = new Rect();
            childView.getGlobalVisibleRect(startR);
            // Coordinates are truncated to int, so 10.9 tests as 10.
            boolean touchRange = startR.contains((int) x, (int) y);
            if (touchRange) {
                if (childView instanceof HorizontalScrollView) {
                    return true;
                } else if (childView instanceof ViewPager) {
                    return true;
                } else if (childView instanceof ViewGroup && isTouchOnHorizontalChild((ViewGroup) childView, x, y)) {
                    return true;
                }
            }
        }

        return false;
    }
}
