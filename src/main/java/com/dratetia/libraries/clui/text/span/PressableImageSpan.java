/*
 * Base for image spans that react to touch. onTouch keeps pressState at 1 while pressed and at 0
 * otherwise, redraws the TextView only when that state changes, and calls onClick after a short
 * press. Subclasses read pressState when drawing and get the drawable through a weakly held cache.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PressableImageSpan
        extends ImageSpan implements TouchHandler {
    private WeakReference<Drawable> cachedDrawable;
    private boolean clickable = true;
    private long lastPressTime;
    protected AtomicInteger pressState = new AtomicInteger();

    public PressableImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Reserves 2 extra pixels beyond the image width.
        return super.getSize(paint, charSequence, start, end, fontMetricsInt) + 2;
    }

    protected Drawable getCachedDrawable() {
        // Uses the drawable behind the weak reference; if that reference was cleared or never set,
        // it calls getDrawable again and wraps the result in a new reference, so a null result is
        // retried on the next call.
        Drawable drawable = this.cachedDrawable != null ? this.cachedDrawable.get() : null;
        Drawable result = drawable;
        if (drawable == null) {
            result = drawable = this.getDrawable();
            this.cachedDrawable = new WeakReference<Drawable>(drawable);
        }
        return result;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    /**
     * Plays the click sound only when clickable; subclasses call super and then add their own
     * reaction.
     */
    public void onClick(TextView textView) {
        if (this.isClickable()) {
            textView.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent, TextView textView) {
        switch (motionEvent.getActionMasked()) {
            default: {
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.lastPressTime = System.currentTimeMillis();
                if (this.pressState.get() != 1) {
                    this.pressState.set(1);
                    textView.invalidate();
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (this.pressState.get() != 0) {
                    this.pressState.set(0);
                    textView.invalidate();
                }
                // only a short press counts as a click
                if (System.currentTimeMillis() - this.lastPressTime < 500L) {
                    this.onClick(textView);
                    break;
                }
                break;
            }
            // A cancel resets the state without clicking.
            case MotionEvent.ACTION_CANCEL: {
                if (this.pressState.get() == 0) break;
                this.pressState.set(0);
                textView.invalidate();
            }
        }
        // Never consumes the event.
        return false;
    }

    public void setPressState(int pressState) {
        this.pressState.set(pressState);
    }
}
