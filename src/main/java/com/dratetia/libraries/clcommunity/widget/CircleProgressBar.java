/*
 * Draws a circular progress ring in two passes. A full thin circle is drawn in the divider colour,
 * then an arc in progressColor starts at twelve o'clock and sweeps clockwise in proportion to
 * progress over max. Initial values come from the clcom_TextProgressBar attributes, and each
 * setter stores its value and triggers a redraw. The stroke widths are fixed when the view is
 * constructed.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.core.utils.DensityUtils;

public class CircleProgressBar extends View {

    private Paint paint;
    private float progressStrokeWidth;
    private float backgroundStrokeWidth;
    /**
     * A single rectangle is reused on every draw so that onDraw allocates nothing.
     */
    private RectF arcRect = new RectF();
    private int progressColor;
    private int progress;
    private int max;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.clcom_TextProgressBar, style, 0);
        // The defaults are white, progress 0 and max 100 when the layout omits the attributes.
        progressColor = a.getColor(R.styleable.clcom_TextProgressBar_progressColor, 0xFFFFFFFF);
        progress = a.getInteger(R.styleable.clcom_TextProgressBar_progress, 0);
        max = a.getInteger(R.styleable.clcom_TextProgressBar_max, 100);
        a.recycle();
        // This must run after progressColor is read, because initPaint copies that colour into the
        // paint.
        initPaint();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 定义圆弧的形状和大小的界限
        arcRect.left = 0 + progressStrokeWidth / 2; // 左上角x
        arcRect.top = 0 + progressStrokeWidth / 2; // 左上角y
        arcRect.right = getMeasuredWidth() - +progressStrokeWidth / 2;// 右下角x
        arcRect.bottom = getMeasuredHeight() - progressStrokeWidth / 2;// 右下角y
        paint.setColor(getResources().getColor(R.color.clcom_divider));
        paint.setStrokeWidth(backgroundStrokeWidth);
        // An angle of -90 degrees points straight up, and a sweep of 360 draws the complete
        // background ring.
        canvas.drawArc(arcRect, -90, 360, false, paint);

        // The same bounds are used again, so both arcs share one centre line even though their
        // stroke widths differ.
        arcRect.left = 0 + progressStrokeWidth / 2; // 左上角x
        arcRect.top = 0 + progressStrokeWidth / 2; // 左上角y
        arcRect.right = getMeasuredWidth() - +progressStrokeWidth / 2;// 右下角x
        arcRect.bottom = getMeasuredHeight() - progressStrokeWidth / 2;// 右下角y
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // Example: progress 25 with max 100 gives 25 * 360 / 100 = 90 degrees, a quarter ring.
        final float sweepAngle = (progress * 360.0f) / max;
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        // The widths are converted from 3 dp and 2 dp, making the progress arc thicker than the
        // background ring.
        progressStrokeWidth = DensityUtils.dipToPx(3f);
        backgroundStrokeWidth = DensityUtils.dipToPx(2f);
        paint = new Paint();
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        // Square caps extend each end of the arc by half the stroke width.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressStrokeWidth);
    }
}
