package com.cmic.sso.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** Stand-in of the operator sign-in SDK: the spinner of the login button, shown while it turns. */
public class LoadingImageVIew extends ImageView {

    public LoadingImageVIew(Context context) {
        super(context);
    }

    public LoadingImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        startAnimation(turn);
    }

    public void stopLoading() {
        clearAnimation();
        setVisibility(View.GONE);
    }
}
