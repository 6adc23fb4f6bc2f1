/*
 * A wrap-content pager that advances one page on a timer and pauses while the user touches it. At
 * construction it uses reflection to swap the pager's private scroller for an AutoScroller built
 * with the pager's own interpolator, so page animations can be slowed or sped up. Auto-scrolling
 * starts when the view is attached and again on each finger lift or cancel, and stops on touch
 * down or detach. A listener can observe the down and up events.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class AutoViewPager extends WrapContentViewPager {

    public interface DownUpListener {
        void onTouchDown();

        void onTouchUp();
    }

    private AutoScroller scroller = null;

    private DownUpListener downUpListener;

    /**
     * Delay between automatic page advances in milliseconds, 4000 by default; setDuration takes
     * effect the next time an advance is scheduled.
     */
    private int duration = 4 * 1000;

    private Handler handler = new Handler();

    public AutoViewPager(Context context) {
        super(context);
        init(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 会用到反射，如果后续出问题，请注意
        replaceScroller();
    }

    private void replaceScroller() {
        // If any field lookup or assignment throws, the exception is swallowed, scroller stays
        // null, and setScrollDurationFactor then does nothing.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class
                    .getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null receiver.
            scroller = new AutoScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);

            scrollerField.setAccessible(false);
            interpolatorField.setAccessible(false);
        } catch (Exception e) {
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setDurationFactor(scrollFactor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so the comparison sees only the action code.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (downUpListener != null) downUpListener.onTouchDown();
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downUpListener != null) downUpListener.onTouchUp();
                startAutoScroll();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downUpListener != null) downUpListener.onTouchUp();
                startAutoScroll();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoScroll() {
        scheduleNext();
    }

    private void scheduleNext() {
        // Clearing pending callbacks first keeps at most one advance queued, so repeated start
        // calls do not stack timers.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            // Each tick moves one page forward with animation and then queues the next, forming a
            // loop until stopAutoScroll clears the handler.
            setCurrentItem(getCurrentItem() + 1, true);
            scheduleNext();
        }, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }


    public DownUpListener getDownUpListener() {
        return downUpListener;
    }

    public void setDownUpListener(DownUpListener downUpListener) {
        this.downUpListener = downUpListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
