/*
 * ViewPager whose paging can be frozen: while the flag set through setDrag is true, touch events
 * are refused and scroll position changes are dropped.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 车轮惠的ViewPager，可禁止手动滑动
 *
 */
public class ChelunhuiViewPager extends ViewPager {

    private boolean drag; // 为true时禁止滑动

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    public ChelunhuiViewPager(Context context) {
        super(context);
    }

    public ChelunhuiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        // Returning false while blocked tells the parent the event was not consumed, so swipes do
        // nothing.
        return !drag && super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Blocking scrollTo stops any page move routed through it, not only finger drags.
        if (!drag) {
            super.scrollTo(x, y);
        }

    }
}
