package com.dratetia.module.usedcartrader.views.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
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
 * 集中管理了PtrFrame的回调接口
 * 在屏蔽原PtrFrame的{@link PtrFrameLayout#O000000o(PtrUIHandler)}接口时，
 * 能够同时添加多个刷新回调
 */
public class DratetiaPtrRefresh extends BasePtrFrame {

    private List<PtrUIHandler> listeners;
    private float lastX, lastY;

    public DratetiaPtrRefresh(Context context) {
        super(context);
        // The list must exist before initHeaderAndListeners, which registers the header through
        // the overridden O000000o.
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
        // This calls the override, so the header goes into the local list rather than straight to
        // the base frame.
        O000000o(headerView);

        // The super call registers one dispatcher with the base frame, and it forwards each
        // callback to every handler in the list, in the order added.
        super.O000000o(new PtrUIHandler() {
            @Override
            public void O000000o(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.O000000o(frame);
                    }
                }
            }

            @Override
            public void O00000Oo(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.O00000Oo(frame);
                    }
                }
            }

            @Override
            public void O00000o0(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.O00000o0(frame);
                    }
                }
            }

            @Override
            public void O00000o(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.O00000o(frame);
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
    public void O000000o(PtrUIHandler handler) {
        listeners.add(handler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the last event, not from the down point, because the
                // last point is updated on each non-intercepted move.
                float mPrtMoveX = event.getX() - lastX;
                float mPrtMoveY = event.getY() - lastY;
                boolean moveX = Math.abs(mPrtMoveX) > Math.abs(mPrtMoveY);
                // A mainly horizontal move over a horizontal scroller or pager is handed to
                // O000000o(event) rather than the refresh frame's dispatch, so the pull-to-refresh
                // does not take sideways swipes.
                if (moveX && isTouchOnHorizontalChild(this, event.getX(), event.getY())) {
                    return O000000o(event);
                }

                lastX = event.getX();
                lastY = event.getY();
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Uses screen coordinates from getGlobalVisibleRect against the event's local x and y, and
     * recurses into any ViewGroup whose visible area contains the point.
     */
    private boolean isTouchOnHorizontalChild(ViewGroup parent, float x, float y) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            Rect startR = new Rect();
            childView.getGlobalVisibleRect(startR);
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
