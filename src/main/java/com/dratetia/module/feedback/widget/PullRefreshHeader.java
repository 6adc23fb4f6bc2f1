/*
 * Pull-to-refresh header for PtrFrameLayout that turns an arrow as the user pulls, spins it while
 * refreshing and fades it out when done. Through the PtrUIHandler hooks, each position change sets
 * the rotation from the pull distance. Refresh begin starts an endless spin from the current
 * angle. Refresh complete runs a fade, and when the fade ends it stops the spin and restores the
 * arrow.
 */
package com.dratetia.module.feedback.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.module.feedback.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 自定义的下拉刷新headview
 */
public class PullRefreshHeader extends FrameLayout implements PtrUIHandler {

    private View headerView;
    private ImageView arrowView;
    private ObjectAnimator rotateAnimator;

    public PullRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.clfb_widget_pull_refresh_headview, this);
        arrowView = (ImageView) headerView.findViewById(R.id.fb_pull_refresh_header_arrow);
        // One-second, linear, endlessly repeating rotation; onUIRefreshBegin replaces its start
        // and end values before each start.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 1).setDuration((long) 1e3);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        float rotateBegin = ViewCompat.getRotation(arrowView);
        // Continuing from the angle reached while pulling avoids a jump; each one-second cycle
        // turns 359 degrees.
        rotateAnimator.setFloatValues(rotateBegin, rotateBegin + 359);
        rotateAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(arrowView, "alpha", 1, 0).setDuration(600);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The spin stops only after the fade ends. Resetting alpha and rotation makes the
                // next pull start from a visible, unrotated arrow.
                rotateAnimator.cancel();
                ViewCompat.setAlpha(arrowView, 1);
                ViewCompat.setRotation(arrowView, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int offsetToRefresh = frame.getOffsetToRefresh();
        // The float multiply avoids integer division. The arrow reaches 360 degrees at the refresh
        // offset: 50px pulled against an offset of 100px gives 0.5, or 180 degrees.
        float ratio = ptrIndicator.getCurrentPosY() * 1.0f / offsetToRefresh;
        ViewCompat.setRotation(arrowView, ratio * 360 * 1);
    }
}
