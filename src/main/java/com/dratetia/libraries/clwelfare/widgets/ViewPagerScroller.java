package com.dratetia.libraries.clwelfare.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager's scroller whose page turns take a set time (ms) instead of the pager's own; 0 keeps the
 * pager's time.
 */
public class ViewPagerScroller extends Scroller {
    private int scrollSpeed = 0;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollSpeed(int duration) {
        this.scrollSpeed = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollSpeed > 0 ? scrollSpeed : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, scrollSpeed > 0 ? scrollSpeed : 250);
    }
}
