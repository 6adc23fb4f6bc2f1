/*
 * A RecyclerView whose fling caps the velocity on each axis to at most 3000 in either direction
 * before the normal RecyclerView fling runs.
 */
package com.dratetia.module.usedcartrader.views.banner.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 将fling速度限制在±3000以内的RecyclerView
 */
public final class CBLoopViewPager extends RecyclerView {
    private final static float DRAG_RATIO = 0.5f;
    private final static boolean canLoop = true;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Both axes are clamped separately, so a fling of (5000, 1000) becomes (3000, 1000) and
        // the ratio between the axes changes.
        velocityX = clampFling(velocityX);
        velocityY = clampFling(velocityY);
        return super.fling(velocityX, velocityY);
    }

    private final int clampFling(int velocity) {
        int minFlingV = 3000;
        // Positive values are capped at 3000, and zero or negative values are floored at -3000;
        // 4500 gives 3000, -4500 gives -3000, and 1200 is unchanged.
        return velocity > 0 ? Math.min(velocity, minFlingV) : Math.max(velocity, -minFlingV);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
