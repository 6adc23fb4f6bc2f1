/*
 * PtrFrameLayout that installs a RefreshHeaderView with its arrow hidden and sets the loading
 * minimum time to 0. It also routes horizontal swipes over inner horizontal scrollers to a
 * separate dispatch method. dispatchTouchEvent remembers a reference touch point and, on each
 * move, compares the horizontal and vertical distances from it. It then searches the child tree
 * for a HorizontalScrollView, a ViewPager or a horizontal LinearLayoutManager RecyclerView under
 * the point.
 */
package com.dratetia.libraries.clcommunity.extra.ptr;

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

public class QuestionPtrRefresh extends PtrFrameLayout {
    private float lastTouchX;//用于解决listView和ViewPager滑动冲突
    private float lastTouchY;

    public QuestionPtrRefresh(Context context) {
        super(context);
        initHeader(context);
    }

    public QuestionPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public QuestionPtrRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeader(context);
    }

    /**
     * All three constructors run this, so an instance gets the same header however it is built or
     * inflated.
     */
    private void initHeader(Context context) {
        RefreshHeaderView headerView = new RefreshHeaderView(context);
        headerView.hideArrow();
        this.setHeaderView(headerView);
        setLoadingMinTime(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = e.getX();
                lastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Goes down this branch only when horizontal movement exceeds vertical and the
                // touch point is over a horizontal scroller. Such moves go to dispatchTouchEventSupper instead of
                // super.dispatchTouchEvent.
                Point globalOffset = new Point();
                // Fills globalOffset with this view's offset on screen. Adding that offset to the
                // event's local coordinates gives the screen point that the children's global
                // rects are compared against.
                getGlobalVisibleRect(new Rect(), globalOffset);
                // Example: a move of 30 px sideways and 10 px down from the reference point over a
                // ViewPager counts as horizontal, while 10 sideways and 30 down does not. The
                // reference point is not updated on this branch, so later moves are still measured
                // from where the horizontal swipe began.
                if (Math.abs(e.getX() - lastTouchX) > Math.abs(e.getY() - lastTouchY) && isTouchOnHorizontalScroll(this, e.getX() + globalOffset.x, e.getY() + globalOffset.y)) {
                    //水平滑动 例如ViewPager则不处理
                    return dispatchTouchEventSupper(e);
                } else {
                    // Each move that is not taken as horizontal becomes the new reference, so the
                    // next move is compared with this one rather than with the down point.
                    lastTouchX = e.getX();
                    lastTouchY = e.getY();
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Depth-first search of children whose visible screen rect holds the point, stopping at the
     * first horizontal scroller found. A vertical RecyclerView or any other ViewGroup under the
     * point is searched into. Coordinates are truncated to int before the contains test.
     */
    private boolean isTouchOnHorizontalScroll(ViewGroup rootView, float x, float y) {
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootView.getChildAt(i);
            Rect childRect = new Rect();
            child.getGlobalVisibleRect(childRect);
            if (childRect.contains((int) x, (int) y)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof RecyclerView &&
                        ((RecyclerView) child).getLayoutManager() instanceof LinearLayoutManager &&
                        ((LinearLayoutManager) ((RecyclerView) child).getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    //水平滑动的RecyclerView
                    return true;
                } else if (child instanceof ViewGroup) {
                    if (isTouchOnHorizontalScroll((ViewGroup) child, x, y)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
