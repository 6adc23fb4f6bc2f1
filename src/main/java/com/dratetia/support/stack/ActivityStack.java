/*
 * Keeps one shared list of weak references, so the list itself never holds a closed activity in
 * memory; add is synchronized and prunes before it appends.
 */
package com.dratetia.support.stack;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, oldest first; finished ones drop out as new ones are added.
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Re-adding an activity moves it to the newest end instead of listing it twice;
            // isDestroyed exists only from API 17, hence the version check.
            if (a == null || a == activity || a.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
