/*
 * An image that waits three seconds after each attach to the window, then slides right by half its
 * width with an overshoot. A pending slide is cancelled on detach. A tap opens the configured url
 * through the courier client, opening a fixed home route first unless the url is that route
 * itself, and records a tracking event when a parameter is set. A tap does nothing while the url
 * is empty or the client is missing.
 */
package cn.branonex.transfer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import cn.branonex.transfer.app.EventTracker;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierHub;

public class CarServiceSlideDrawerImageView extends AppCompatImageView {

    private String url, umengParam;
    private ValueAnimator slideAnimator;
    private Handler handler;
    /**
     * The same Runnable instance is both posted and removed, which is what lets
     * onDetachedFromWindow cancel a pending slide.
     */
    private final Runnable slideRunnable = this::startSlideAnimation;

    public CarServiceSlideDrawerImageView(Context context) {
        super(context);
        init();
    }

    public CarServiceSlideDrawerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init () {
        handler = new Handler(Looper.getMainLooper());
        setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View v) {
        if (!TextUtils.isEmpty(url)) {
            AppCourierClient client = CourierHub.getInstance().getService(AppCourierClient.class);
            if (client != null) {
                if (!TextUtils.isEmpty(umengParam)) {
                    EventTracker.track(getContext(), "620_wdrk", umengParam);
                }
                // open the ask home page first unless it is the target itself
                if (!TextUtils.equals(url, "autopaiwz://ask/home/open")) {
                    client.openUrl(getContext(), "autopaiwz://ask/home/open", "");
                }
                client.openUrl(getContext(), url, "");
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUmengParam(String umengParam) {
        this.umengParam = umengParam;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The delay is posted on every attach and removed on detach.
        handler.postDelayed(slideRunnable, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slideRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The distance is read from the width only when the animator is first built, and later runs
     * reuse that first distance. A width of 200 gives 0 to 100 px, and a width of 0 at that first
     * run gives no movement.
     */
    private void startSlideAnimation() {
        int distance = getWidth() / 2;
        if (slideAnimator == null) {
            slideAnimator = ValueAnimator.ofInt(0, distance);
            slideAnimator.addUpdateListener(this::onSlideUpdate);
            slideAnimator.setInterpolator(new OvershootInterpolator());
            slideAnimator.setDuration(1000);
        }
        slideAnimator.start();
    }

    private void onSlideUpdate(ValueAnimator animator) {
        setTranslationX((int) animator.getAnimatedValue());
    }
}
