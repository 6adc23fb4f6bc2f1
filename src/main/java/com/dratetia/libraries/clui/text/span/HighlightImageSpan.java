/*
 * Image span that draws a filled highlight behind its drawable while pressed and reports taps with
 * its text. It pairs with a PressableCharacterSpan: touches on the image set that span's pressed
 * flag, while PressableImageSpan tracks the image's own pressState, click timing and redraws.
 * Drawing reads pressState and the weakly cached drawable.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

public class HighlightImageSpan
        extends PressableImageSpan {
    private int highlightColor;
    private Paint highlightPaint = new Paint(1);
    private Rect highlightRect;
    private SpanListeners.OnSpanClickListener listener;
    private PressableCharacterSpan pressableSpan;
    private String text;

    public HighlightImageSpan(Drawable drawable, String text) {
        this(drawable, text, 2117839838);
    }

    public HighlightImageSpan(Drawable drawable, String text, int highlightColor) {
        super(drawable);
        this.text = text;
        this.highlightColor = highlightColor;
        this.highlightPaint.setColor(highlightColor);
        this.highlightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = this.getCachedDrawable();
        // A recycled bitmap cannot be drawn, so the whole span is skipped, highlight included.
        if (drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            return;
        }
        canvas.save();
        // With no drawable the width is 0, so a pressed highlight is still 2 pixels wide.
        int width = drawable == null ? 0 : drawable.getBounds().width();
        if (this.pressState.get() == 1) {
            // The rectangle is recomputed from the current position on every pressed draw.
            // Its width + 2 matches the extra width from PressableImageSpan.getSize.
            if (this.highlightRect == null) {
                this.highlightRect = new Rect();
            }
            int left = (int) x;
            this.highlightRect.set(left, top, width + left + 2, bottom);
            canvas.drawRect(this.highlightRect, this.highlightPaint);
        }
        // The image is drawn after the highlight, so it sits on top of it.
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centers the drawable vertically in the line: the offset from top is half of the line
            // height (descent minus ascent) less the drawable height. For example, a 40-pixel line
            // and a 30-pixel drawable give an offset of 5.
            canvas.translate(x, top + (fontMetrics.descent - fontMetrics.ascent - bounds.bottom + bounds.top) / 2.0f);
            drawable.draw(canvas);
        }
        // Restores the canvas so the translation does not carry over to later drawing.
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        if (this.getDrawable() == null) {
            return 0;
        }
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            fontMetricsInt.ascent = paintMetrics.ascent;
            fontMetricsInt.descent = paintMetrics.descent;
            fontMetricsInt.top = paintMetrics.top;
            fontMetricsInt.bottom = paintMetrics.bottom;
        }
        // Delegates to PressableImageSpan, which adds 2 pixels to the image width.
        return super.getSize(paint, charSequence, start, end, fontMetricsInt);
    }

    @Override
    public void onClick(TextView textView) {
        // super.onClick plays the click sound when clickable, and then the listener gets this
        // span's text, so the listener must be set before any tap.
        super.onClick(textView);
        this.listener.onSpanClick(textView, this.text);
    }

    public void setListener(SpanListeners.OnSpanClickListener onSpanClickListener) {
        this.listener = onSpanClickListener;
    }

    public void setPressableSpan(PressableCharacterSpan pressableCharacterSpan) {
        this.pressableSpan = pressableCharacterSpan;
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent, TextView textView) {
        // setPressableSpan must be called first. The paired text span's pressed flag follows down,
        // up and cancel here, while the superclass handles this span's own press state and the
        // click.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.pressableSpan.setPressed(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.pressableSpan.setPressed(false);
                break;
            }
        }
        return super.onTouch(motionEvent, textView);
    }
}
