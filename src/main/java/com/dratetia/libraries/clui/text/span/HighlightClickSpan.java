/*
 * Text span that reports taps with its text and copies its press state onto a paired image span,
 * so the text and the image highlight together. onTouch sets the image span's state, then
 * PressableCharacterSpan tracks the press, decides the click and invalidates the view.
 */
package com.dratetia.libraries.clui.text.span;

import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.TextView;

public class HighlightClickSpan
        extends PressableCharacterSpan {
    private PressableImageSpan imageSpan;
    private SpanListeners.OnSpanClickListener listener;
    private int textColor;
    private int highlightColor;
    private String text;

    public HighlightClickSpan(String text) {
        // Uses fixed default text and highlight colors.
        this(-9334854, 2117839838, text);
    }

    public HighlightClickSpan(int textColor, int highlightColor, String text) {
        this.textColor = textColor;
        this.highlightColor = highlightColor;
        this.text = text;
    }

    public void setImageSpan(PressableImageSpan pressableImageSpan) {
        this.imageSpan = pressableImageSpan;
    }

    @Override
    public void onClick(TextView textView) {
        if (this.listener != null) {
            this.listener.onSpanClick(textView, this.text);
        }
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent, TextView textView) {
        // setImageSpan must be called before any touch: down sets the image state to 1, up and
        // cancel set it to 0, and the redraw comes from the superclass call below.
        switch (motionEvent.getActionMasked()) {
            default: {
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.imageSpan.setPressState(0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.imageSpan.setPressState(0);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.imageSpan.setPressState(1);
            }
        }
        return super.onTouch(motionEvent, textView);
    }

    public void setListener(SpanListeners.OnSpanClickListener onSpanClickListener) {
        this.listener = onSpanClickListener;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(this.textColor);
        // Pressed text gets highlightColor as its background, and zero clears it.
        textPaint.bgColor = this.pressed ? this.highlightColor : 0;
        textPaint.setUnderlineText(false);
    }
}
