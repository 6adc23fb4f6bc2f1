/*
 * Scroller that multiplies every requested scroll duration by a settable factor, so a caller's
 * smooth scrolls can be slowed down or sped up without changing the durations it passes.
 */
package com.dratetia.libraries.clcommunity.widget.scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    /**
     * The default of 1 leaves durations unchanged; a factor of 2.5 turns 200 ms into 500 ms.
     */
    private double scaleFactor = 1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to whole milliseconds by the int cast.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
