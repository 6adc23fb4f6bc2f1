/*
 * Header for the pull frame that inflates the pull-refresh layout into itself and drives its arrow
 * image from the frame's callbacks. On each position change, the arrow's rotation is set from how
 * far the indicator has moved relative to the refresh offset. O00000o0 then spins the arrow
 * continuously from that angle. O00000o fades it out, after which the spin is stopped and rotation
 * and alpha are reset; O000000o and O00000Oo do nothing.
 */
package com.dratetia.libraries.clcommunity.extra.ptr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private View headerView;

    private ImageView arrowImage;

    private ObjectAnimator rotateAnimator;

    public RefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.clcom_widget_list_pull_refresh_headview, this);
        arrowImage = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        // One-second linear rotation that repeats without end. O00000o0 sets its values fresh
        // before each start, so the single end value given here is replaced.
        rotateAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", 1F).setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void O000000o(PtrFrameLayout frame) {
        // do nothing
    }

    @Override
    public void O00000Oo(PtrFrameLayout frame) {
        // do nothing
    }

    @Override
    public void O00000o0(PtrFrameLayout frame) {
        float start = ViewCompat.getRotation(arrowImage);
        // Starting from the current angle avoids a jump. If the pull left the arrow at 200
        // degrees, it spins from 200 to 559 and repeats.
        rotateAnimator.setFloatValues(start, start + 359);
        rotateAnimator.start();
    }

    @Override
    public void O00000o(PtrFrameLayout frame) {
        // A new 600 ms fade is built on each call. The spin is only cancelled when the fade ends,
        // so the arrow keeps turning while it fades.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "alpha", 1F, 0F).setDuration(600);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rotateAnimator.cancel();
                // Resetting alpha to 1 and rotation to 0 leaves the arrow ready for the next
                // cycle.
                ViewCompat.setAlpha(arrowImage, 1);
                ViewCompat.setRotation(arrowImage, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int mOffsetToRefresh = frame.getOffsetToRefresh();
        // The 1.0f factor forces float division. With a refresh offset of 200 and an indicator
        // value of 50 the arrow turns 90 degrees, and it reaches 360 at the offset.
        float percentage = ptrIndicator.O0000OoO() * 1.0f / mOffsetToRefresh;
        ViewCompat.setRotation(arrowImage, percentage * 360 * 1f);
    }

    /**
     * Only hides the arrow; its animations still run on the invisible view.
     */
    public void hideArrow() {
        arrowImage.setVisibility(INVISIBLE);
    }
}
