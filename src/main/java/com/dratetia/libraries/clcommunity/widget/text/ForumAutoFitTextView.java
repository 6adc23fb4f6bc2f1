/*
 * Shrinks the text size so the text fits the view's width, measured as one unbroken run. On every
 * measure, and on width changes, autoFitText measures the text with a copy of the view's paint at
 * maxTextSize. If it is too wide, a binary search between 0 and maxTextSize finds a size that
 * fits, and the result is clamped up to minTextSize. All sizes are pixels.
 */
package com.dratetia.libraries.clcommunity.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dratetia.libraries.clui.text.RichTextView;

@SuppressLint("NewApi")
public class ForumAutoFitTextView extends RichTextView {

    /**
     * This scratch paint is used for measuring so the view's own paint is never changed during the
     * search.
     */
    private Paint paint;

    private float minTextSize;
    private float maxTextSize;
    private float precision;

    public ForumAutoFitTextView(Context context) {
        super(context);
        initDefaults();
    }

    public ForumAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        // maxTextSize is taken from the text size at construction, in pixels, so a size set later
        // does not raise the ceiling unless setMaxTextSize is called.
        minTextSize = 8;
        maxTextSize = getTextSize();
        precision = 0.5f;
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

    private void autoFitText(String text, int textWidth) {
        if (textWidth > 0) {
            Context ctx = getContext();
            Resources res = Resources.getSystem();
            // Each match of EmojiPattern.PATTERN is replaced by one wide character, so emoji
            // measure as a single glyph.
            text = text.replaceAll(EmojiPattern.PATTERN.pattern(), "表");
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();

            float trySize = maxTextSize;
            float sampleSize = maxTextSize;
            if (ctx != null)
                res = ctx.getResources();

            // Copying the view's paint keeps the typeface and style used when measuring.
            paint.set(this.getPaint());

            paint.setTextSize(sampleSize);
            // Text that fits keeps maxTextSize, so a shorter text grows back to the ceiling.
            if (paint.measureText(text) > availableWidth) {
                trySize = searchTextSize(res, text, availableWidth, 0, sampleSize);

                if (trySize < minTextSize)
                    trySize = minTextSize;
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    // Binary search for the text size whose measured width fits the available width
    private float searchTextSize(Resources res, String text, float availableWidth, float sizeRange1, float sizeRange2) {
        // Worked example: with a 0 to 40 range, the midpoint 20 is measured. If the text is too
        // wide, the search continues in 0 to 20, otherwise in 20 to 40. Each step halves the
        // range.
        float resultSize = (sizeRange1 + sizeRange2) / 2;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, resultSize, res.getDisplayMetrics()));
        float newSize = paint.measureText(text);

        // Once the range is narrower than precision, the lower bound is returned, the largest size
        // known to fit. The check runs after measuring, so the last midpoint is measured but
        // unused.
        if (sizeRange2 - sizeRange1 < precision)
            return sizeRange1;

        if (newSize > availableWidth)
            return searchTextSize(res, text, availableWidth, sizeRange1, resultSize);
        else if (newSize < availableWidth)
            return searchTextSize(res, text, availableWidth, resultSize, sizeRange2);
        else
            return resultSize;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Requesting layout makes onMeasure run again, which refits the new text.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a width change triggers a refit here. Height changes do not.
        if (w != oldw)
            autoFitText(getText().toString(), w);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        autoFitText(getText().toString(), width);
    }
}
