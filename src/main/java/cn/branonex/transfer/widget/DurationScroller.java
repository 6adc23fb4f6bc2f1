/*
 * Scroller that multiplies the duration of every startScroll call by durationScale, which defaults
 * to 1, so scrolls started through it run slower or faster.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll duration is multiplied by a configurable scale.
 */
public class DurationScroller extends Scroller {

    private double durationScale = 1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The cast truncates the product: 250 ms at scale 1.5 gives 375, and at 0.3 gives 75.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
