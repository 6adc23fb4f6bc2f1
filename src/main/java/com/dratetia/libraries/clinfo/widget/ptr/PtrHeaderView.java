/*
 * Pull-to-refresh header whose arrow follows the refresh lifecycle: it turns with the pull
 * distance, spins without end once refreshing begins, then fades out and is reset upright and
 * opaque. The arrow is the only animated view, and rotateAnimator is shared between the start and
 * the end of a refresh.
 */
package com.dratetia.libraries.clinfo.widget.ptr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clinfo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部
 *
 */
public class PtrHeaderView extends FrameLayout implements PtrUIHandler {
    private View headView;
    private ImageView arrowView;
    private ObjectAnimator rotateAnimator;

    public PtrHeaderView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root, inflate attaches the layout to this FrameLayout and returns this, so
        // headView is the header itself.
        headView = inflater.inflate(R.layout.clinfo_widget_list_pull_refresh_headview, this);
        arrowView = (ImageView) headView.findViewById(R.id.xlistview_header_arrow);

        // The end value is replaced before every start in onUIRefreshBegin, so the spin continues from
        // wherever the pull left the arrow. It turns 359 degrees per 1000 ms, linearly and without
        // end.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 1).setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        float rotation = ViewCompat.getRotation(arrowView);
        rotateAnimator.setFloatValues(rotation, rotation + 359);
        rotateAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // A new fade animator is made for each completion; the spin keeps running while the arrow
        // fades and is only cancelled at the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "alpha", 1, 0).setDuration(600);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restoring rotation 0 and alpha 1 makes the next pull start from an upright,
                // visible arrow.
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
        animator.start();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
        int mOffsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = mPtrIndicator.getCurrentPosY();
        // One full turn per offsetToRefresh of travel: at 60 px with an offset of 120 px the arrow
        // is at 180 degrees, and it passes 360 once the pull goes past the refresh offset.
        float rotation = currentPos * 1f / mOffsetToRefresh * 360;
        ViewCompat.setRotation(arrowView, rotation * 1.0f);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }
}
