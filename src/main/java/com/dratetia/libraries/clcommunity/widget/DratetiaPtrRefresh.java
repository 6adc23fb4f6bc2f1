/*
 * Pull-to-refresh container that attaches a RefreshHeaderView as its header. It registers one
 * PtrUIHandler with the superclass, and that handler relays every callback to the handlers
 * collected in uiHandlers. The override of O000000o(PtrUIHandler) adds to that list instead of
 * registering with the base. Touch dispatch diverts mostly-horizontal drags over a
 * HorizontalScrollView or ViewPager to O000000o(MotionEvent) instead of the superclass's
 * dispatchTouchEvent.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.dratetia.libraries.clcommunity.extra.ptr.RefreshHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class DratetiaPtrRefresh extends PtrRefreshBase {

    /**
     * These hold the last touch position in view-local coordinates and are compared with the next
     * move to judge its direction.
     */
    private float lastX;
    private float lastY;
    /**
     * Handlers are only ever added here, and duplicates are kept, so a handler added twice is
     * notified twice. Callbacks go out in the order the handlers were added.
     */
    private List<PtrUIHandler> uiHandlers = new ArrayList();

    public DratetiaPtrRefresh(Context context) {
        super(context);
        initHeader(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    /**
     * Every constructor calls this after super, when uiHandlers has already been initialised.
     */
    private void initHeader(Context context) {
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(context);
        setHeaderView(refreshHeaderView);
        // This goes through the overriding O000000o, so the header lands in uiHandlers and
        // receives callbacks through the relay below.
        O000000o(refreshHeaderView);
        // The explicit super call bypasses the override, so the relay is registered with the base
        // rather than added to its own list.
        super.O000000o(new PtrUIHandler() {
            @Override
            public void O000000o(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.O000000o(frame);
                    }
                }
            }

            @Override
            public void O00000Oo(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.O00000Oo(frame);
                    }
                }
            }

            @Override
            public void O00000o0(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.O00000o0(frame);
                    }
                }
            }

            @Override
            public void O00000o(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.O00000o(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void O000000o(PtrUIHandler uiHandler) {
        uiHandlers.add(uiHandler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so only the action code is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                Point offset = new Point();
                // offset receives this view's top-left corner in global coordinates. Adding it to
                // the local event position gives a point comparable to the children's global
                // visible rectangles.
                getGlobalVisibleRect(new Rect(), offset);
                // Example: dx 30 and dy 10 count as horizontal, so if the point is over a
                // horizontal scroller, the event's result comes from O000000o(event). lastX and
                // lastY are then left unchanged, so later moves are measured from the older point.
                if (Math.abs(event.getX() - lastX) > Math.abs(event.getY() - lastY)
                        && isHorizontalScrollable(this, event.getX() + offset.x, event.getY() + offset.y)) {
                    return O000000o(event);
                }

                // The stored position advances only for moves that went through normal dispatch.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Depth-first search through children whose visible rectangle contains the point, stopping at
     * the first HorizontalScrollView or ViewPager found. Other ViewGroups are searched
     * recursively, and when children overlap, the lower index is checked first.
     */
    private boolean isHorizontalScrollable(ViewGroup view, float topX, float topY) {
        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {
            View childView = view.getChildAt(i);

            Rect rect = new Rect();
            childView.getGlobalVisibleRect(rect);

            if (rect.contains((int) topX, (int) topY)) {
                if (childView instanceof HorizontalScrollView) {
                    return true;

                } else if (childView instanceof ViewPager) {
                    return true;

                } else if (childView instanceof ViewGroup && isHorizontalScrollable((ViewGroup) childView, topX, topY)) {
                    return true;

                }
            }
        }

        // This is reached when no child under the point is, or contains, a horizontal scroller.
        return false;
    }
}
