/*
 * Draws a drawable inside text with its vertical middle on the middle of the text line. getSize
 * stretches the line's font metrics to the drawable's height around that centre, and draw
 * translates the canvas so the drawable lands on the same spot. The drawable's bounds must already
 * be set, because both methods read them.
 */
package com.dratetia.module.usedcartrader.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        // A null fontMetricsInt means only the width is wanted, so the metrics are left alone.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
            int lineHeight = fmInt.descent - fmInt.ascent;
            int drawableHeight = bounds.bottom - bounds.top;
            // Fit the line metrics around the drawable, centered on the text line.
            int centerY = fmInt.ascent + lineHeight / 2;
            // Example: ascent -30 and descent 10 give lineHeight 40 and centerY -10. A 60-high
            // drawable then sets ascent and top to -40, and descent and bottom to 20.
            int halfDrawableHeight = drawableHeight / 2;
            fontMetricsInt.ascent = centerY - halfDrawableHeight;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = centerY + halfDrawableHeight;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }

        // The width is bounds.right, so it equals the drawable's width only when bounds.left is 0.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translation from reaching later drawing on this canvas.
        canvas.save();

        Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
        int lineHeight = (fmInt.descent - fmInt.ascent) / 2;
        int drawableHeight = (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        // With the numbers from getSize, the drawable's top goes to y + 10 - (20 + 30) = y - 40,
        // which matches the ascent that getSize reserved.
        int transsportHeight = lineHeight + drawableHeight;

        // Draw the drawable vertically centered on the text line.
        canvas.translate(x, y + fmInt.descent - transsportHeight);
        drawable.draw(canvas);
        canvas.restore();
    }
}
