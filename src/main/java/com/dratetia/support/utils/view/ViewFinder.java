/*
 * Each finder searches one source fixed at construction, the activity or the root view.
 */
package com.dratetia.support.utils.view;

import android.app.Activity;
import android.view.View;

/**
 * Looks views up by id in an activity or under a root view.
 */
public class ViewFinder {

    private final Activity activity;
    private final View root;

    public ViewFinder(Activity activity) {
        this.activity = activity;
        this.root = null;
    }

    public ViewFinder(View root) {
        this.activity = null;
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // A wrong expected type fails with ClassCastException at the caller's assignment, not
        // here; a missing id returns null.
        return (T) (activity != null ? activity.findViewById(id) : root.findViewById(id));
    }

    public <T extends View> T findView(int id) {
        return find(id);
    }
}
