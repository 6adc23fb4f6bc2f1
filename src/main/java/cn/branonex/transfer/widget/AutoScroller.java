/*
 * Scroller that stretches or shortens every startScroll duration by a settable factor, 1.0 by
 * default.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AutoScroller extends Scroller {
    private double scrollFactor = 1.0D;

    public AutoScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The cast truncates, so 333 ms with a factor of 1.5 becomes 499 ms rather than 500.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
