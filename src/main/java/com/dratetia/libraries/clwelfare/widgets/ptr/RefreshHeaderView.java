/*
 * A pull-to-refresh header whose arrow turns in proportion to how far the list is pulled, spins
 * continuously while the refresh runs, and fades out when it ends. PtrFrameLayout drives it
 * through PtrUIHandler callbacks: onUIPositionChange sets the rotation during the drag,
 * onUIRefreshBegin starts rotateAnimator from that angle, and onUIRefreshComplete fades the arrow
 * and then stops the spin. rotateAnimator is the shared state carried from begin to complete.
 */
package com.dratetia.libraries.clwelfare.widgets.ptr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clwelfare.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头
 */

public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private View headerView;
    private ImageView arrowView;
    private ObjectAnimator rotateAnimator;

    public RefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.clwelfare_widget_pull_refresh_headview, this);
        arrowView = (ImageView) headerView.findViewById(R.id.clwelfare_pull_refresh_header_arrow);
        // The target value is replaced in onUIRefreshBegin before each start. At 1000 ms, linear and
        // infinite repeat, the arrow turns steadily until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 1f).setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Starting from the current angle lets the spin continue from where the pull left the
        // arrow without a jump. For example, at 200° each cycle runs from 200° to 559°.
        float start = ViewCompat.getRotation(arrowView);
        rotateAnimator.setFloatValues(start, start + 359);
        rotateAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The spin keeps running during this 600 ms fade and is only cancelled in onAnimationEnd.
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(arrowView, "alpha", 1.0f, 0.0f).setDuration(600);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The spin is cancelled, and alpha and rotation are restored to 1 and 0, so the
                // next pull starts with a visible, upright arrow. Without the alpha reset, the
                // arrow would stay invisible.
                rotateAnimator.cancel();
                ViewCompat.setAlpha(arrowView, 1.0f);
                ViewCompat.setRotation(arrowView, 0.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOutAnimator.start();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        final int offsetToRefresh = frame.getOffsetToRefresh();
        // The ratio is the pull offset divided by the refresh threshold, so reaching the threshold
        // gives a full turn. For example, with a threshold of 150 and a position of 75, the ratio
        // is 0.5, giving 180°; pulling past the threshold turns the arrow beyond 360°.
        float ratio = (indicator.getCurrentPosY() * 1.0f) / offsetToRefresh;
        float degree = ratio * 360f * 1f;
        ViewCompat.setRotation(arrowView, degree);
    }

    /**
     * Both hooks are empty because the arrow is restored at the end of the fade in
     * onUIRefreshComplete.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }
}
