package com.dratetia.libraries.clwelfare.widgets.time;

/**
 * Told by a count-down view each second (the seconds left) and once the time is up.
 */
public abstract class CountDownListener {

    public void onTick(long secondsLeft) {
    }

    public void onFinish() {
    }
}
