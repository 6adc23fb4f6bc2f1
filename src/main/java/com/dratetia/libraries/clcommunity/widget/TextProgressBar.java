/*
 * Draws a horizontal progress bar and, when text is set, a label block that rides at the leading
 * edge of the fill. The constructor reads the styled attributes, builds the text and progress
 * paints, and caches the text bounds and font metrics. onMeasure adds the label block's height to
 * the view height and stores the measured size, which onDraw then uses. With text, onDraw draws
 * the bar below the label row and a full-height block with centered text right after the fill;
 * without text, the fill covers the whole height. The setters update a paint or field and trigger
 * a redraw.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;

public class TextProgressBar extends View {

    private String text;
    private int progressColor;
    private int textColor;
    private float textSize;

    private int max;
    private int progress;

    /**
     * Set in onMeasure; the text branch of onDraw reads these instead of getWidth/getHeight.
     */
    private int measuredWidth, measuredHeight;

    /** 文字块与文字之间的间距 */
    private float padding;

    private Paint textPaint;
    private Paint progressPaint;

    private Rect textBounds = new Rect();
    /**
     * Read in the constructor and in setTextSize after the text size is applied, then used for the
     * text baseline.
     */
    private Paint.FontMetricsInt fontMetrics;
    private Rect progressRect = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.clcom_TextProgressBar, defStyleAttr, 0);
        progressColor = a.getColor(R.styleable.clcom_TextProgressBar_progressColor, Color.WHITE);
        textColor = a.getColor(R.styleable.clcom_TextProgressBar_textColor, Color.WHITE);
        text = a.getString(R.styleable.clcom_TextProgressBar_text);
        progress = a.getInteger(R.styleable.clcom_TextProgressBar_progress, 0);
        max = a.getInteger(R.styleable.clcom_TextProgressBar_max, 100);
        // Text size and padding both default to 10sp converted to pixels for the current display.
        textSize = a.getDimensionPixelSize(R.styleable.clcom_TextProgressBar_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        padding = a.getDimensionPixelSize(R.styleable.clcom_TextProgressBar_padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        a.recycle();
        initPaints();
        // The text attribute may be absent from XML, so bounds are measured only when text exists.
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        fontMetrics = textPaint.getFontMetricsInt();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        invalidate();
        // Layout is requested as well as a redraw, because the measured height includes the text
        // bounds.
        requestLayout();
    }

    public void setProgressColor(int progressColor) {
        progressPaint.setColor(progressColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        // Re-measures the text and its font metrics so the label block matches the new size.
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        fontMetrics = textPaint.getFontMetricsInt();
        invalidate();
        requestLayout();
    }

    public void setPadding(float padding) {
        this.padding = padding;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty text selects the plain full-height bar.
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The block is text height plus padding tall and text width plus padding on each side
            // wide; text 40x12 px with padding 10 gives a 60x22 block.
            int bgh = (int) (textBounds.bottom - textBounds.top + padding);
            int bgw = (int) (textBounds.right - textBounds.left + padding * 2);
            // 设置第一遍进度条
            float progressWidth = (measuredWidth - bgw) * progress / (max * 1.0f);
            progressRect.left = 0;
            // The bar fills only the area below the label row.
            progressRect.top = bgh;
            progressRect.right = (int) progressWidth;
            progressRect.bottom = measuredHeight;
            canvas.drawRect(progressRect, progressPaint);
            // Centers the glyphs vertically in the band from padding down to bgh by offsetting
            // that band's center by half of (ascent top + descent bottom).
            int baseLineY = (int) ((bgh - padding - fontMetrics.bottom - fontMetrics.top) / 2 + padding);
            // 设置在进度条上的字
            progressRect.left = (int) progressWidth;
            progressRect.top = 0;
            progressRect.right = (int) (progressWidth + bgw);
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);
            // With center alignment, the x passed to drawText is the text's horizontal midpoint.
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 在文字块中居中绘制文字
            canvas.drawText(text, progressRect.centerX(), baseLineY, textPaint);
        } else {
            // Without a label, the fill is scaled over the whole view width.
            int progressWidth = (int) (getWidth() * progress / (max * 1.0f));
            progressRect.left = 0;
            progressRect.top = 0;
            progressRect.right = progressWidth;
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Height is the spec height plus the label row; spec 8, text height 12 and padding 10 give
        // 30.
        int h = (int) (textBounds.bottom - textBounds.top + padding) + heightSize;
        setMeasuredDimension(widthSize, h);
        measuredWidth = widthSize;
        measuredHeight = h;
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
    }
}
