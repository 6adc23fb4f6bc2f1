package com.dratetia.libraries.clinfo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dratetia.libraries.clui.text.RichTextView;

/**
 * Shrinks the text size until the text fits the width on one line, staying between minTextSize and
 * maxTextSize.
 */
@SuppressLint("NewApi")
public class ForumAutoFitTextView extends RichTextView {

    // Minimum size of the text in pixels
    private float minTextSize;
    // Maximum size of the text in pixels
    private float maxTextSize;

    // Precision to reach when resizing the text
    // 精度
    private float precision;

    // Paint to compute the text size
    private Paint paint;

    public ForumAutoFitTextView(Context context) {
        super(context);
        initFields();
    }

    public ForumAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    /**
     * Initialize all the fields
     */
    private void initFields() {
        minTextSize = 8;
        // The size the view starts with, in px, becomes the upper bound. Text never grows past it
        // unless setMaxTextSize raises it.
        maxTextSize = getTextSize();
        precision = 0.5f;
        paint = new Paint();
    }

    /**
     * Returns the minimum text size
     *
     * @return the minimum text size in pixels
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Set the minimum text size in pixels
     *
     * @param minTextSize minimum text size
     */
    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * Returns the maximum text size
     *
     * @return the maximum text size in pixels
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Set the maximum text size to the given value
     *
     * @param maxTextSize maximum text size
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    /**
     * Resize the text size to fit the specified width
     *
     * @param text  the text
     * @param width the width
     */
    private void autoFitText(String text, int width) {
        if (width > 0) {
            Context context = getContext();
            Resources resources = Resources.getSystem();
            // Each match of TABLE_MARK_PATTERN is measured as this single character instead of the
            // raw match.
            String filterText = text.replaceAll(ConvertFilter.TABLE_MARK_PATTERN.pattern(), "\u8868");
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            float trySize = maxTextSize;
            float bigSize = maxTextSize;

            if (context != null) {
                resources = context.getResources();
            }
            paint.set(getPaint());
            paint.setTextSize(trySize);
            // The search runs only when the text is too wide at maxTextSize. Otherwise maxTextSize
            // is applied.
            if (paint.measureText(filterText) > availableWidth) {
                trySize = findTextSize(resources, filterText, availableWidth, 0, bigSize);
                // The result is clamped at minTextSize, so very long text can still overflow.
                if (trySize < minTextSize) {
                    trySize = minTextSize;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    // Binary search for the text size whose measured width matches the available width
    private float findTextSize(Resources resources, String text, float availableWidth, float lowSize, float highSize) {
        float actualTextSize = (lowSize + highSize) / 2;
        // COMPLEX_UNIT_PX returns the value unchanged, so the display metrics do not alter the
        // size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, actualTextSize,
                resources.getDisplayMetrics()));
        float textWidth = paint.measureText(text);
        // Stops once the range is narrower than precision and returns the lower bound, the side
        // that fits. E.g. 0 to 40 with precision 0.5 ends after 7 halvings (40 / 128 = 0.3125).
        if (highSize - lowSize < precision) {
            return lowSize;
        }
        if (textWidth > availableWidth) {
            return findTextSize(resources, text, availableWidth, lowSize, actualTextSize);
        } else if (textWidth < availableWidth) {
            return findTextSize(resources, text, availableWidth, actualTextSize, highSize);
        }
        return actualTextSize;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Requesting layout makes onMeasure refit the new text.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            autoFitText(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Refits on every measure pass, using the width from the spec.
        autoFitText(getText().toString(), width);
    }
}
