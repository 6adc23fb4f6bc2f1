/*
 * Passes its create, start, stop and destroy callbacks on to registered listeners, which is how
 * ImageUtils' background jobs hide, show and dismiss their progress dialog with the screen.
 */
package cn.branonex.transfer.ui.crop;

import android.os.Bundle;

import java.util.ArrayList;

import cn.branonex.transfer.ui.BaseActivity;

/**
 * A screen that tells listeners when it starts, stops and is destroyed, so background work shown
 * with a progress dialog ({@link ImageUtils#runWithProgress}) can hide it with the screen.
 */
public abstract class MonitoredActivity extends BaseActivity {

    /**
     * Each listener appears at most once, in the order it was added.
     */
    private final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    public interface LifeCycleListener {
        void onActivityCreated(MonitoredActivity activity);

        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);
    }

    /**
     * Empty bodies let a listener override only the callbacks it needs, as BackgroundJob does.
     */
    public static class LifeCycleAdapter implements LifeCycleListener {
        public void onActivityCreated(MonitoredActivity activity) {
        }

        public void onActivityDestroyed(MonitoredActivity activity) {
        }

        public void onActivityStarted(MonitoredActivity activity) {
        }

        public void onActivityStopped(MonitoredActivity activity) {
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Adding the same listener twice has no effect, so it is not called twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each dispatch walks a copy, so a listener may remove itself while being called, as
        // BackgroundJob's cleanup does on destroy. Only listeners added before super.onCreate
        // returns receive the created callback.
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        // super runs before the listeners, so they are told after the activity's own teardown.
        super.onDestroy();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityStopped(this);
        }
    }
}
