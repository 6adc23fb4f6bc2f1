/*
 * Shrinks the text size one pixel at a time until the current text fits the width left after
 * horizontal padding. The check runs after every measure pass and before every draw. Trial sizes
 * are measured on a private copy of the view's paint, and only the final size is applied to the
 * view.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * description:自动适配宽度的文本控件
 */

public class AutoResizeTextView extends TextView {

    /**
     * Copy of the view's own paint taken at construction, used only for trial measurements so that
     * probing sizes does not change what is drawn.
     */
    private Paint paint;

    public AutoResizeTextView(Context context) {
        super(context);
        initPaint();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.set(getPaint());
    }

    @Override
    public boolean onPreDraw() {
        super.onPreDraw();
        resizeText();
        // Returning true lets the pending draw go ahead even after the size was changed.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        resizeText();
    }

    private void resizeText() {
        String text = getText().toString();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the measured width is 0, so nothing is resized until a real
        // width is known.
        if (width <= 0) {
            return;
        }
        // The search starts from the current size, so the size only ever shrinks here and a text
        // that later gets shorter keeps its reduced size.
        float textSize = getTextSize();
        paint.setTextSize(textSize);
        float v = paint.measureText(text);
        while (v > width) {
            textSize -= 1f;
            paint.setTextSize(textSize);
            v = paint.measureText(text);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


}
