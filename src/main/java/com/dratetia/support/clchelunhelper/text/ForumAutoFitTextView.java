/*
 * Text view that shrinks its font so the whole text fits on one line across the view's width.
 * onMeasure and onSizeChanged call fitText with the current width. fitText measures the text at
 * maxTextSize and, if it is too wide, binary-searches a smaller size with searchTextSize, clamped
 * at minTextSize. A text change only requests layout, so fitting happens on the next measure pass.
 * The Paint field is a scratch copy, so measuring never alters the view's own paint.
 */
package com.dratetia.support.clchelunhelper.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dratetia.libraries.clui.text.RichTextView;

@SuppressLint({"NewApi"})
public class ForumAutoFitTextView extends RichTextView {

    private float minTextSize;
    private float maxTextSize;
    // The search stops once the size range is narrower than this many pixels.
    private float precision;
    private Paint paint;

    public ForumAutoFitTextView(Context context) {
        super(context);
        initDefaults();
    }

    public ForumAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        // Sizes are compared in pixels, so 8 means 8 px.
        minTextSize = 8;
        // Captured from the size set at construction, in pixels; the later setTextSize calls made
        // by fitText do not change it.
        maxTextSize = getTextSize();
        precision = .5f;
        paint = new Paint();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    private void fitText(String text, int textViewWidth) {
        // A width of zero or less occurs before layout; skipping it avoids searching for a size
        // that can never fit.
        if (textViewWidth <= 0) {
            return;
        }
        Context context = getContext();
        Resources r = Resources.getSystem();
        // Matched spans are measured as a single wide character
        text = text.replaceAll(TextPatterns.PATTERN.pattern(), "表");
        int availableWidth = textViewWidth - getPaddingLeft() - getPaddingRight();
        float trySize = maxTextSize;
        float targetSize = maxTextSize;
        if (context != null) {
            r = context.getResources();
        }
        // The copy takes the view's typeface and style so measurements match what is drawn. Text
        // that fits at the largest size keeps maxTextSize.
        paint.set(getPaint());
        paint.setTextSize(trySize);
        if ((paint.measureText(text) > availableWidth)) {
            // Searches between 0 and maxTextSize. For example, with a max of 40 and precision 0.5
            // the range halves 40, 20, 10, 5, 2.5, 1.25, 0.625, 0.3125, so it stops after seven
            // steps.
            trySize = searchTextSize(r, text, availableWidth, 0, targetSize);
            if (trySize < minTextSize) {
                trySize = minTextSize;
            }
        }
        // The pixel unit matches the unit the sizes were measured in, so the fitted size is
        // applied without scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    }

    // Binary search for the largest text size that fits into targetWidth
    private float searchTextSize(Resources r, String text, float targetWidth, float lowerTextSize, float upperTextSize) {
        float textSize = (lowerTextSize + upperTextSize) / 2;
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the trial size is in
        // pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, r.getDisplayMetrics()));
        float measuredWidth = paint.measureText(text);
        // Once the range is narrower than precision, the lower bound is returned. It is the last
        // size measured as fitting, or 0 at the start, because it only rises when a measurement
        // comes out narrower than the target.
        if ((upperTextSize - lowerTextSize) < precision) {
            return lowerTextSize;
        } else if (measuredWidth > targetWidth) {
            return searchTextSize(r, text, targetWidth, lowerTextSize, textSize);
        } else if (measuredWidth < targetWidth) {
            return searchTextSize(r, text, targetWidth, textSize, upperTextSize);
        }
        // When the width matches exactly, the midpoint is returned directly.
        return textSize;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Only requests layout; the new text is fitted in the following onMeasure.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Refits only when the width changes, since a height change does not affect a fit to one
        // line's width.
        if (width != oldWidth) {
            fitText(getText().toString(), width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Uses the spec's size in every mode; when that size is 0, fitText returns early.
        fitText(getText().toString(), width);
    }
}
