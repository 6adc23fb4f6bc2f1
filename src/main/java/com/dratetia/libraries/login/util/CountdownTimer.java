/*
 * Counts down against the elapsed-realtime clock, which sleep does not pause and clock changes do
 * not move. One Runnable, posted to a main-looper Handler, works out the time left on each run, so
 * queue delays do not add up over the countdown.
 */
package com.dratetia.libraries.login.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that ticks every interval on the main thread: start(millis) begins it (onTick with
 * the time left, then onFinish), cancel() stops it.
 */
public abstract class CountdownTimer {

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already taken off the queue when cancel ran does nothing.
            if (!running) {
                return;
            }
            // For example, start(60000) with interval 1000 gives onTick(60000), then about
            // onTick(59000) one second later.
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
            } else {
                onTick(left);
                // Near the end it waits only for the time left: with 400 left it waits 400, and
                // the next run calls onFinish.
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public CountdownTimer(long interval) {
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final void start(long millisInFuture) {
        // Cancelling first means a restart never leaves two ticks posted.
        cancel();
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        // The first tick runs at once on the calling thread; later ticks run on the main thread.
        tick.run();
    }

    public final void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
