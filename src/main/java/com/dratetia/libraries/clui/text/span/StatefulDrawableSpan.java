/*
 * Drawable span that acts like a small button. onTouch tracks pressed, flips checked on release
 * when toggleable and calls onClick, then pushes the pressed, checked and clickable flags to a
 * stateful drawable and redraws. A TouchInterceptor can take an event before any state changes.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class StatefulDrawableSpan
        extends DynamicDrawableSpan implements TouchHandler {
    private boolean checked;
    private boolean clickable;
    private boolean enabled;
    private Drawable drawable;
    private TouchInterceptor interceptor;
    private boolean pressed;
    int[] stateArray;
    private boolean toggleable;

    private int[] buildStateArray() {
        // Each flag adds a fixed positive value when set and its negation when clear, in the order
        // pressed, checked, clickable.
        return new int[]{this.pressed ? 16842919 : -16842919, this.checked ? 16842912 : -16842912, this.clickable ? 16842910 : -16842910};
    }

    @Override
    public Drawable getDrawable() {
        return this.drawable;
    }

    public final int[] getDrawableState() {
        this.stateArray = this.buildStateArray();
        return this.stateArray;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isToggleable() {
        return this.toggleable;
    }

    /**
     * Final, so subclasses react through onClickFinished, which runs whether or not enabled lets
     * the sound play.
     */
    public final void onClick(TextView textView) {
        if (this.isEnabled()) {
            textView.playSoundEffect(0);
        }
        this.onClickFinished(textView);
    }

    public void onClickFinished(TextView textView) {
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent, TextView textView) {
        // A span that is not clickable leaves the event unconsumed; otherwise the event is
        // consumed, either by the interceptor or below.
        if (!this.clickable) {
            return false;
        }
        if (this.interceptor != null && this.interceptor.intercept(textView, motionEvent)) {
            return true;
        }
        // Compares the raw action against down, up and cancel. Unlike the pressable spans, there
        // is no time limit on a click.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.pressed = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.pressed = false;
            if (this.isToggleable()) {
                this.checked = !this.checked;
            }
            this.onClick(textView);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.pressed = false;
        }
        this.updateDrawableState();
        textView.invalidate();
        return true;
    }

    protected void updateDrawableState() {
        Drawable drawable = this.getDrawable();
        // Only stateful drawables get the state array.
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(this.getDrawableState());
        }
    }

    public static interface TouchInterceptor {
        public boolean intercept(TextView textView, MotionEvent motionEvent);
    }
}
