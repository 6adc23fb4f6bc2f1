/*
 * Shows a DragTipView over an activity by adding it to the window's decor FrameLayout, with the
 * hole placed over a given target view. It returns false when the activity or view is null or the
 * decor is not a FrameLayout. It also registers a click listener on the overlay that removes it
 * from the decor.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class DragTipHelper {

    public static boolean showDragTip(final Activity activity, View targetView) {
        if (activity == null || targetView == null) {
            return false;
        }

        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof FrameLayout)) {
            return false;
        }

        final FrameLayout decor = (FrameLayout) decorView;
        DragTipView dragTipView = new DragTipView(activity);
        dragTipView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // The rectangle is the target's on-screen bounds inset by 2 px on each side. A 100x50 view
        // at (20, 300) gives (22, 302, 118, 348).
        dragTipView.setTargetRect(location[0] + 2, location[1] + 2, location[0] + targetView.getWidth() - 2, location[1] + targetView.getHeight() - 2);
        dragTipView.setOnClickListener(view -> removeTipView(decor, view));

        decor.addView(dragTipView);
        return true;
    }

    private static void removeTipView(FrameLayout decor, View view) {
        decor.removeView(view);
    }
}
