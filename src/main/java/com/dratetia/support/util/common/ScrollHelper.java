package com.dratetia.support.util.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Ties a bar to a list's scrolling: the bar slides out while the list scrolls down and comes back
 * when it scrolls up.
 */
public final class ScrollHelper {

    private ScrollHelper() {
    }

    public static RecyclerView.OnScrollListener attach(final View bar) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (bar == null || bar.getHeight() == 0) {
                    return;
                }
                float target = dy > 0 ? bar.getHeight() : 0;
                if (dy != 0 && bar.getTranslationY() != target) {
                    bar.animate().translationY(target).setDuration(150).start();
                }
            }
        };
    }
}
