/*
 * Header view whose arrow turns in step with the pull distance and spins without end while its
 * animator runs. The frame calls its handler methods: two of them start and stop the spin, and the
 * others do nothing.
 */
package com.dratetia.support.cllistfragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullRefreshHeader extends FrameLayout implements PtrUIHandler {

    private View headerView;
    private ImageView arrowView;
    private ObjectAnimator rotateAnimator;

    public PullRefreshHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.cllistfragment_widget_list_pull_refresh_headview, this);
        arrowView = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        // The end value given here is replaced by setFloatValues before every start.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 1).setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        float rotation = arrowView.getRotation();
        // Spins from the current angle through 359 more degrees each second, linearly and without
        // end, so the spin continues from wherever the pull left the arrow.
        rotateAnimator.setFloatValues(rotation, rotation + 359);
        rotateAnimator.start();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Cancelling and resetting to 0 leaves the arrow upright for the next pull.
        rotateAnimator.cancel();
        arrowView.setRotation(0);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
        int refreshDislance = frame.getOffsetToRefresh();
        // The indicator value is divided by the refresh offset, so a value of half the offset
        // gives 0.5 and a 180 degree turn, and past the offset the angle goes beyond 360.
        float percent = mPtrIndicator.getCurrentPosY() * 1.0f / refreshDislance;
        float angle = 360 * percent * 1;
        arrowView.setRotation(angle);
    }

}
