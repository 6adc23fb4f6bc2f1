/*
 * Inline image span that gets its drawable from DrawableCache by its source string and scales it
 * to a fixed height. getDrawable loads, scales and keeps the drawable on first use, and both
 * getSize and draw go through it. A failed load gives a zero-width span that draws nothing.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.dratetia.libraries.clui.text.DrawableCache;

public class RemoteDrawableSpan
        extends DynamicDrawableSpan {
    private Drawable drawable;
    /**
     * Target height in pixels for the drawable's bounds; the width follows from the aspect ratio.
     */
    private final int height;
    private String source;

    public RemoteDrawableSpan(String source, int height) {
        this.source = source;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = this.getDrawable();
        if (drawable == null) return;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A missing or recycled bitmap is skipped rather than drawn.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        canvas.save();
        Rect bounds = drawable.getBounds();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the image vertically in the line by offsetting from top by half the difference
        // between the line height (descent minus ascent) and the bounds height; for example, a
        // 30-pixel line and a 20-pixel image give an offset of 5.
        canvas.translate(x, top + (fontMetrics.descent - fontMetrics.ascent - bounds.bottom + bounds.top) / 2.0f);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (this.drawable == null) {
            try {
                this.drawable = DrawableCache.getInstance().loadDrawable(this.source);
                int boundsHeight = this.height;
                int intrinsicWidth = this.drawable.getIntrinsicWidth();
                int targetHeight = this.height;
                int intrinsicHeight = this.drawable.getIntrinsicHeight();
                // Keeps the aspect ratio at the fixed height. For example, 200x100 at height 40
                // gives bounds of 80x40, using integer division. A zero intrinsic height throws
                // here, and the drawable is dropped so the next call tries again.
                this.drawable.setBounds(0, 0, intrinsicWidth * targetHeight / intrinsicHeight, boundsHeight);
            }
            catch (Exception e) {
                // a drawable that fails to load or scale is dropped and loaded again next call
                this.drawable = null;
            }
        }
        return this.drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return 0;
        }
        Rect bounds = drawable.getBounds();
        // Copies the text paint's metrics, so the line keeps the text's ascent and descent rather
        // than the image height.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            fontMetricsInt.ascent = paintMetrics.ascent;
            fontMetricsInt.descent = paintMetrics.descent;
            fontMetricsInt.top = paintMetrics.top;
            fontMetricsInt.bottom = paintMetrics.bottom;
        }
        // The bounds start at 0, so right is the scaled width.
        return bounds.right;
    }
}
