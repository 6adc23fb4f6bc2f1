/*
 * A ViewPager whose swiping can be switched off. When canScroll is false, each touch first goes
 * through a gesture detector whose scroll and fling handlers rewrite the events to ACTION_CANCEL,
 * so the pager sees a cancel instead of a drag, while taps still pass through. When scrolling is
 * on, dispatchTouchEvent reports down, up and cancel to a PagerTouchListener before normal
 * dispatch. Construction uses reflection to swap ViewPager's private scroller for a
 * FixedSpeedScroller, whose speed setViewPagerScrollSpeed adjusts.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.dratetia.support.clad.widget.FixedSpeedScroller;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {
    private boolean canScroll = true;
    private FixedSpeedScroller scroller = null;
    private PagerTouchListener touchListener;
    /**
     * Created as a field initializer, which runs after the ViewPager constructor, so getContext()
     * is already set.
     */
    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector report the down as handled, so the touch methods
            // return super's result for it.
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
            // e2 is the event being dispatched, so super receives it as ACTION_CANCEL and the drag
            // ends. e1 is the down event the detector kept, null when it saw none.
            if (e1 != null) {
                e1.setAction(MotionEvent.ACTION_CANCEL);
            }
            e2.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        // Flings are rewritten the same way as scrolls, so a quick swipe is cancelled too instead
        // of turning the page.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null) {
                e1.setAction(MotionEvent.ACTION_CANCEL);
            }
            e2.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }
    });

    public MyViewPager(Context context) {
        super(context);
        initScroller();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //判断是否支持滑动
        if (!canScroll) {
            // Super receives every event, possibly rewritten to a cancel; true from the detector
            // passes super's result through, otherwise false is returned.
            if (gestureDetector.onTouchEvent(ev))
                return super.onTouchEvent(ev);
            else {
                super.onTouchEvent(ev);
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //判断是否支持滑动
        if (!canScroll) {
            if (gestureDetector.onTouchEvent(ev))
                return super.dispatchTouchEvent(ev);
            else {
                super.dispatchTouchEvent(ev);
                return false;
            }
        }

        // Only reached while scrolling is allowed, so a locked pager never notifies touchListener.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchCancel();
                }
                break;

        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * If either field lookup or the set fails, scroller stays null and the default ViewPager
     * scroller remains in use.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            // The overshoot tension of 0.5 makes a settling page run slightly past its target and
            // spring back.
            scroller = new FixedSpeedScroller(getContext(), new OvershootInterpolator(0.5f));
            mScroller.set(MyViewPager.this, scroller);
            mScroller.setAccessible(false);
            sInterpolator.setAccessible(false);
        } catch (Exception e) {
        }
    }

    /**
     * 设置滑动速度
     *
     * @param speed
     */
    public void setViewPagerScrollSpeed(int speed) {
        // Does nothing when the reflective swap failed.
        if (scroller != null) {
            scroller.setScrollSpeed(speed);
        }
    }

    public void setTouchListener(PagerTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public interface PagerTouchListener {
        void onTouchDown();

        void onTouchCancel();

        void onTouchUp();
    }
}
