/*
 * Replaces its range of characters with its own text drawn inside a filled rounded rectangle. A
 * separate paint set up in the constructor styles that text. getSize and draw measure the text
 * once with it and cache the bounds; getSize reserves the text width plus padding, and draw
 * centers the box and the text in the line. The passed-in paint supplies the line metrics and
 * paints the background.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

public class RoundedTextSpan
        extends ReplacementSpan {
    private int backgroundColor;
    private float horizontalPadding;
    private Paint paint;
    private float radius;
    private String text;
    private int textColor;
    private Rect textBounds;
    private float verticalPadding;

    public RoundedTextSpan(String text, int backgroundColor, int textColor, float textSize, float radius,
                           float padding) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
        this.horizontalPadding = padding;
        this.verticalPadding = padding;
        this.text = text;
        this.paint = new Paint();
        this.paint.setTextSize(textSize);
        this.paint.setColor(textColor);
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    private Rect measureText(Paint paint) {
        Rect rect = new Rect();
        // Null or empty text measures as an empty rectangle, so the box holds only padding.
        if (TextUtils.isEmpty(this.text)) return rect;
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        return rect;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (this.textBounds == null) {
            this.textBounds = this.measureText(this.paint);
        }
        float boxHeight = this.textBounds.height() + this.verticalPadding * 2.0f;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the box in the line; for a 30-pixel line and a 20-pixel box, boxTop is top plus
        // 5.
        float boxTop = top + (fontMetrics.descent - fontMetrics.ascent - boxHeight) / 2.0f;
        RectF rect = new RectF(this.horizontalPadding + x, boxTop, x + this.textBounds.width() + this.horizontalPadding + this.verticalPadding * 2.0f, boxTop + boxHeight);
        paint.setColor(this.backgroundColor);
        canvas.drawRoundRect(rect, this.radius, this.radius, paint);
        // Puts the middle of the text's ascent-to-descent span at the box center; for example, an
        // ascent of -20 and a descent of 6 put the baseline 7 pixels below the center.
        float baseline = boxTop + boxHeight / 2.0f - (this.paint.descent() + this.paint.ascent()) / 2.0f;
        this.paint.setColor(this.textColor);
        // With center alignment, the x passed here marks the middle of the text.
        if (this.text != null) canvas.drawText(this.text, rect.centerX(), baseline, this.paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        if (this.textBounds == null) {
            this.textBounds = this.measureText(this.paint);
        }
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            fontMetricsInt.ascent = paintMetrics.ascent;
            fontMetricsInt.descent = paintMetrics.descent;
            fontMetricsInt.top = paintMetrics.top;
            fontMetricsInt.bottom = paintMetrics.bottom;
        }
        // For example, text 50 pixels wide with padding 4 reserves 50 + 8 + 8 = 66 pixels.
        return (int)((float)this.textBounds.width() + 2.0f * this.horizontalPadding + 2.0f * this.verticalPadding);
    }
}
