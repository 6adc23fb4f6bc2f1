/*
 * Draws a spinning loading ring: a full translucent dark circle as a track, with a round-capped
 * white arc of 140 degrees sweeping over it. A ValueAnimator set up in the constructor drives the
 * rotation through 0 to 360 degrees every 1200 ms, and each update stores the angle and
 * invalidates the drawable so draw repaints. draw paints nothing unless start has set the running
 * flag, and onBoundsChange sizes the rectangle that both arcs share.
 */
package com.dratetia.libraries.clinfo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dratetia.support.common.util.DensityUtils;

public class LoadingDrawable extends Drawable implements Animatable {

    /**
     * Instances are made only through this builder, because the LoadingDrawable constructor is
     * private; the stroke width is the value DensityUtils.dip2px returns for 6.
     */
    public static class Builder {

        private float strokeWidth;

        public Builder(Context context) {
            initDimens(context);
        }

        private void initDimens(Context context) {
            strokeWidth = DensityUtils.dip2px(6);
        }

        public LoadingDrawable build() {
            return new LoadingDrawable(strokeWidth);
        }

    }

    /**
     * The track paint is one pixel narrower than the white arc; setAlpha and setColorFilter below
     * change only the foreground paint, so the track is never affected by them.
     */
    private LoadingDrawable(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(Color.WHITE);

        backgroundPaint = new Paint();
        backgroundPaint.setAlpha(100);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth - 1);
        backgroundPaint.setColor(0x7A000000);

        setupAnimator();
    }

    // ****************************************************************************************
    // **                                                                                    **
    // **                                   通用方法                                           **
    // **                                                                                    **
    // ****************************************************************************************

    private final RectF arcBounds = new RectF();
    private final Paint foregroundPaint;
    private final Paint backgroundPaint;
    private final float strokeWidth;
    private final static Interpolator linearInterpolator = new LinearInterpolator();
    private final Interpolator interpolator = linearInterpolator;


    @Override
    public void draw(Canvas canvas) {
        if (!isRunning()) {
            return;
        }

        // The start angle follows rotation; with baseAngle 0 and rotation 90 it is 90, and Canvas
        // measures angles clockwise from the three o'clock position.
        float startAngle = (rotation - baseAngle) % 360;
        final float sweepAngle;

        // progress starts at 1 and nothing in this class assigns it, so the full 140-degree sweep
        // is drawn; a lower value shortens the arc and moves its start forward by the removed
        // amount so its end stays put, e.g. progress 0.5 gives a 70-degree sweep starting at
        // rotation + 70.
        if (progress < 1) {
            sweepAngle = progress * maxSweep;
            startAngle = (startAngle + (maxSweep - sweepAngle)) % 360f;
        } else {
            sweepAngle = maxSweep;
        }

        canvas.drawArc(arcBounds, 0,
                360, false, backgroundPaint);

        canvas.drawArc(arcBounds, startAngle,
                sweepAngle, false, foregroundPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        foregroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        foregroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets each side by half the stroke plus half a pixel so the stroke stays inside the
        // bounds; with a 12 px stroke and bounds 0..100 the arc spans 6.5..93.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + .5f;
        arcBounds.right = bounds.right - strokeWidth / 2f - .5f;
        arcBounds.top = bounds.top + strokeWidth / 2f + .5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - .5f;
    }


    // ****************************************************************************************
    // **                                                                                    **
    // **                                   Animation                                        **
    // **                                                                                    **
    // ****************************************************************************************

    private float rotation;
    private float progress = 1;
    private ValueAnimator animator;
    private boolean running;

    private final float maxSweep = 140f;
    private final float baseAngle = 0f;


    private void setupAnimator() {
        // Linear interpolation with an infinite RESTART repeat gives one steady full turn every
        // 1200 ms; the listener turns the animated fraction into 0..360 degrees, and setRotation's
        // invalidation is what triggers each redraw.
        animator = ValueAnimator.ofFloat(0, 360);

        animator.setInterpolator(interpolator);
        animator.setDuration(1200);
        animator.addUpdateListener(valueAnimator -> onAnimatorUpdate(valueAnimator));

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void onAnimatorUpdate(ValueAnimator valueAnimator) {
        setRotation(valueAnimator.getAnimatedFraction() * 360f);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        running = true;
        animator.start();
        invalidateSelf(); // 我们需要重绘自己
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        // The flag is cleared before invalidating, so the next draw returns at once and the ring
        // disappears instead of freezing at its last angle.
        running = false;

        cancelAnimation();
        invalidateSelf(); // 动画已经停止，我们需要重绘自己
    }

    private void cancelAnimation() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return running;
    }


    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }
}
