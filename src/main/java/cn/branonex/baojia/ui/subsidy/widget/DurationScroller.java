/*
 * A Scroller that stretches or shrinks the duration of every scroll by a settable factor, leaving
 * distance and interpolator unchanged.
 */
package cn.branonex.baojia.ui.subsidy.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    private double scaleFactor = 1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Affects only scrolls started afterwards; 1 keeps the default timing.
     */
    public void setScaleFactor(double scaleFactor){
        this.scaleFactor = scaleFactor;
    }

    /**
     * The product is truncated, e.g. 250 ms × 1.5 gives 375 ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 按比例缩放滚动时长
        super.startScroll(startX, startY, dx, dy, (int)((double)duration * scaleFactor));
    }
}
