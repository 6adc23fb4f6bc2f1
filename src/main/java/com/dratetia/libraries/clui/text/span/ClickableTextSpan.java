/*
 * Colors a run of text and reports taps on it. Press tracking and the short-press click rule come
 * from PressableCharacterSpan, which calls onClick, and onClick passes the stored text to the
 * listener if one is set.
 */
package com.dratetia.libraries.clui.text.span;

import android.text.TextPaint;
import android.widget.TextView;

public class ClickableTextSpan extends PressableCharacterSpan {
    private int color;
    private String label2;
    private SpanListeners.OnSpanClickListener listener;
    private String name;
    private String text;

    public ClickableTextSpan() {
        // Falls back to a fixed default text color.
        this(-10894349);
    }

    public ClickableTextSpan(int color) {
        this.color = color;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void onClick(TextView textView) {
        if (this.listener != null) {
            this.listener.onSpanClick(textView, this.text);
        }
    }

    public void setListener(SpanListeners.OnSpanClickListener listener) {
        this.listener = listener;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(this.color);
        // The background shows a fixed highlight color only while pressed, zero clears it, and the
        // underline is turned off.
        textPaint.bgColor = this.pressed ? 2117839838 : 0;
        textPaint.setUnderlineText(false);
    }
}
