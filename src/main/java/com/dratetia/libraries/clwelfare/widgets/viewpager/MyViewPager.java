/*
 * A ViewPager that can be locked against paging and that reports touch down, up and cancel to a
 * listener. While canScroll is false it stops intercepting, and each event first passes through a
 * gesture detector whose scroll and fling callbacks rewrite the events to ACTION_CANCEL, so drags
 * are dropped while taps still reach the pager. Construction swaps the pager's internal scroller
 * for a ViewPagerScroller, so setViewPagerScrollSpeed can change the paging speed. Non-reversed
 * page transformers are replaced with a fade.
 */
package com.dratetia.libraries.clwelfare.widgets.viewpager;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.dratetia.libraries.clwelfare.widgets.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MyViewPager extends ViewPager {
    private TouchListener touchListener;
    private boolean canScroll = true;
    private ViewPagerScroller scroller = null;

    public MyViewPager(Context context) {
        super(context);
        initScroller();
    }


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * A field initializer runs after super(context), so getContext() is already set. onDown and
     * onSingleTapUp return true, so downs and taps take the branch that returns the pager's own
     * result.
     */
    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e2 is the event currently being dispatched, so rewriting it in place makes the pager
            // see a cancel instead of a drag. Returning false sends the caller to the branch that
            // reports the event as unhandled.
            if (e1 != null) {
                e1.setAction(MotionEvent.ACTION_CANCEL);
            }
            e2.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null) {
                e1.setAction(MotionEvent.ACTION_CANCEL);
            }
            e2.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            // Only used while locked. Any cancel the detector wrote into ev is already in place
            // when super sees it.
            if (gestureDetector.onTouchEvent(ev)) {
                return super.onTouchEvent(ev);
            } else {
                super.onTouchEvent(ev);
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            // Locked events skip the listener calls below, so the TouchListener hears nothing
            // while canScroll is false.
            if (gestureDetector.onTouchEvent(ev)) {
                return super.dispatchTouchEvent(ev);
            } else {
                super.dispatchTouchEvent(ev);
                return false;
            }
        }

        // getAction() is not masked, so multi-touch pointer actions match none of these cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchCancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // A transformer passed with reverseDrawingOrder false is discarded. Only reversed ones are
        // kept as given.
        if (!reverseDrawingOrder) {
            transformer = new PageTransformer() {
                public void transformPage(View page, float position) {
                    // For example, a position of 0 gives alpha 1, -0.25 gives 0.75, and ±1 gives
                    // 0.
                    float alpha = Math.abs(Math.abs(position) - 1);
                    page.setAlpha(alpha);
                }
            };
        }
        super.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Left empty, so no pages are added to the accessibility child list.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the events to child views and to this view's own onTouchEvent.
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // Replaces ViewPager's private scroller via reflection to control scroll speed
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field mInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            mInterpolator.setAccessible(true);

            // Created only after both field lookups succeed, so a failed lookup leaves scroller
            // null. The overshoot tension of 0.5 makes a settle run slightly past the target page
            // and then return.
            scroller = new ViewPagerScroller(getContext(), new OvershootInterpolator(0.5f));
            mScroller.set(this, scroller);
            mScroller.setAccessible(false);
            mInterpolator.setAccessible(false);

        } catch (Exception e) {

        }
    }

    public void setViewPagerScrollSpeed(int speed) {
        // Has no effect if initScroller could not install the scroller.
        if (scroller != null) {
            scroller.setScrollSpeed(speed);
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setCanScroll(boolean canScroll) {
        // Read on every touch event, so the change applies from the next event onward.
        this.canScroll = canScroll;
    }

    /**
     * Fired from dispatchTouchEvent before the pager handles the event, and only while canScroll
     * is true.
     */
    public interface TouchListener {
        void onTouchDown();

        void onTouchCancel();

        void onTouchUp();
    }

}
