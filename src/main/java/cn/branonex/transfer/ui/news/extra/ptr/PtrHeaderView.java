/*
 * Header view for the pull-to-refresh layout, driving one arrow image through three phases.
 * onUIPositionChange rotates the arrow in proportion to the pull. onUIRefreshBegin starts an endless
 * linear spin from the arrow's current angle. onUIRefreshComplete fades the arrow out, then stops the spin and
 * restores alpha and rotation. The spin animator is built once and reused on every refresh;
 * onUIReset and onUIRefreshPrepare do nothing.
 */
package cn.branonex.transfer.ui.news.extra.ptr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.transfer.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrHeaderView extends FrameLayout implements PtrUIHandler {

    private ObjectAnimator arrowAnimator;

    private ImageView arrowView;
    private View rootView;

    public PtrHeaderView(Context context) {
        super(context);
        setupView(context);
    }

    private void setupView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_list_pull_refresh_headview, this);
        arrowView = (ImageView) rootView.findViewById(R.id.xlistview_header_arrow);

        // One turn per 1000 ms, linear, repeating forever; the single value 1f given here is
        // replaced by setFloatValues each time onUIRefreshBegin starts the spin.
        arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 1f).setDuration(1000);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        float before = ViewCompat.getRotation(arrowView);
        // Starting from the current angle avoids a jump: if the pull left the arrow at 300°, each
        // cycle runs from 300° to 659°.
        arrowAnimator.setFloatValues(before, before + 359f);
        arrowAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Fades alpha from 1 to 0 over 600 ms while the spin keeps running; the reset happens only
        // when the fade ends.
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(arrowView, "alpha", 1f, 0f).setDuration(600);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The spin is cancelled first so it no longer drives the rotation; then alpha
                // returns to 1 and rotation to 0, ready for the next pull.
                arrowAnimator.cancel();
                ViewCompat.setAlpha(arrowView, 1f);
                ViewCompat.setRotation(arrowView, 0);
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
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int refreshDistance = frame.getOffsetToRefresh();
        // The 1f forces float division: a value of 60 from ptrIndicator.getCurrentPosY() with an offset
        // of 120 gives 0.5, which is 180°. The percent is not clamped, so pulling past the offset
        // turns the arrow beyond 360°, and an offset of 0 gives Infinity or NaN rather than an
        // exception.
        float percent = 1f * ptrIndicator.getCurrentPosY() / refreshDistance;
        float maxRotation = 360f;
        float rotation = percent * maxRotation * 1f;
        ViewCompat.setRotation(arrowView, rotation);
    }
}
