/*
 * Turns the pager into a carousel that moves one page forward every duration milliseconds through
 * a Handler callback that reposts itself. A touch-down pauses the loop, and a release or cancel
 * restarts it; attaching to a window starts it and detaching stops it. Page animations go through
 * a DurationScroller swapped in by reflection, and setScrollDurationFactor scales its speed.
 */
package cn.branonex.baojia.ui.subsidy.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import java.lang.reflect.Field

/**
 * 自动轮播的ViewPager
 * <p>
 * 可以滚动的Viewpager
 * 时间间隔可以控制
 * <p>
 * DownUpListener 在按下和松开时调用
 **/
open class AutoViewPager : ViewPager {

    /**
     * Delay in milliseconds between automatic steps. It is read each time a step is posted, so
     * setDuration affects the next post, not one already waiting.
     */
    private var duration = 5000L
    /**
     * Stays null when injection fails, which makes setScrollDurationFactor do nothing.
     */
    private var scroller: DurationScroller? = null
    var downUpListener: DownUpListener? = null


    constructor(context: Context) : super(context) {
        initScroller(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initScroller(context)
    }

    /**
     * Only postNextPage posts to this handler, so clearing all of its messages cancels the whole
     * loop.
     */
    private val handler = Handler()


    @SuppressLint("PrivateApi")
    private fun initScroller(context: Context) {
        injectScroller()
    }

    private fun injectScroller() {
        try {
            var scrollerField: Field? = null;
            // Replaces the pager's private scroller by reflection so page animations run through
            // DurationScroller; any lookup or access failure is swallowed and the stock scroller
            // stays, leaving scroller null.
            scrollerField = ViewPager::class.java.getDeclaredField("mScroller");
            scrollerField!!.isAccessible = true;
            var sInterpolator: Field? = null;
            sInterpolator = ViewPager::class.java.getDeclaredField("sInterpolator");
            sInterpolator!!.isAccessible = true;
            val scroller = DurationScroller(getContext(), sInterpolator.get(null) as Interpolator);
            this.scroller = scroller
            scrollerField.set(this, scroller);
            scrollerField.isAccessible = false;
            sInterpolator.isAccessible = false;
        } catch (e: Exception) {
        }
    }

    fun setScrollDurationFactor(scrollFactor: Double) {
        scroller?.setScaleFactor(scrollFactor);
    }

    /**
     * Sees gestures before the pages do, so a press anywhere on page content pauses the carousel.
     * The pager still makes its own interception decision.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                downUpListener?.onDown()
                stopAutoScroll()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downUpListener?.onUp()
                startAutoScroll()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Catches releases that reach the pager itself after it has taken over a drag. A second
     * restart only resets the countdown.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downUpListener?.onUp()
                startAutoScroll()
            }
        }
        return super.onTouchEvent(ev)
    }


    fun stopAutoScroll() {
        handler.removeCallbacksAndMessages(null)
    }

    fun startAutoScroll() {
        postNextPage()
    }


    /**
     * Clears any pending step before posting, so repeated starts never stack timers. Each step
     * advances one animated page and then schedules the next.
     */
    private fun postNextPage() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            this@AutoViewPager.setCurrentItem(this@AutoViewPager.currentItem + 1, true)
            postNextPage()
        }, duration)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoScroll()
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    /**
     * 按下和松手时调用
     */
    interface DownUpListener {
        fun onDown()
        fun onUp()
    }
}
