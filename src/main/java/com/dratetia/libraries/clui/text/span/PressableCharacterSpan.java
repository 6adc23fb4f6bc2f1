/*
 * Base for text spans that react to touch. onTouch records when a press starts, keeps the pressed
 * flag that subclasses read in updateDrawState, and calls the abstract onClick when the press is
 * released soon enough.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dratetia.support.common.utils.Logger;

public abstract class PressableCharacterSpan
        extends CharacterStyle implements UpdateAppearance, TouchHandler {
    private String label;
    protected boolean pressed;
    private long pressTime;

    public String getLabel() {
        return this.label;
    }

    public abstract void onClick(TextView textView);

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent, TextView textView) {
        int action = motionEvent.getActionMasked();
        Logger.debug("event = [" + motionEvent + "]");
        switch (action) {
            // For example, a press held 300 ms clicks and one held 600 ms does not. An up with no
            // down since creation compares against a press time of zero, so it never clicks.
            case MotionEvent.ACTION_UP: {
                Logger.debug("CLICK_DELAY = [" + (System.currentTimeMillis() - this.pressTime) + "]");
                // only a short press counts as a click
                if (System.currentTimeMillis() - this.pressTime < 500L) {
                    this.onClick(textView);
                }
                this.pressed = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.pressTime = System.currentTimeMillis();
                this.pressed = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.pressed = false;
                break;
            }
        }
        // Invalidates on every event so the pressed look is redrawn; the event is never consumed.
        textView.invalidate();
        return false;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Default look for subclasses that don't override it: a fixed text color with no underline
        // and no pressed background.
        textPaint.setColor(Color.parseColor("#59c3f3"));
        textPaint.setUnderlineText(false);
    }
}
