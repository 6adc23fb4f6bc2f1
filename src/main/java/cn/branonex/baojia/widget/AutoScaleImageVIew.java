/*
 * Measures an ImageView so its height follows the drawable's aspect ratio. It keeps the width
 * offered by the parent and scales the drawable's intrinsic height by the same factor. With no
 * width or no drawable, it falls back to normal measuring.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 根据资源宽高比例自动缩放的图片
 */
public class AutoScaleImageVIew extends ImageView {
    int drawableWidth = 0;
    int drawableHeight = 0;
    int screenWidth = 0;

    public AutoScaleImageVIew(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Drawable d = getDrawable();
        if (width <= 0 || d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The intrinsic size is read again on every measure, so swapping the drawable changes the
        // height on the next layout.
        drawableWidth = d.getIntrinsicWidth();
        drawableHeight = d.getIntrinsicHeight();
        // Example: a width of 1080 with a 540x300 drawable gives a scale of 2.0 and a measured
        // height of 601, which includes the one extra pixel added below.
        float scale = width * 1.0f / drawableWidth;

        // The base measure still runs first so the ImageView sets up its own state before its size
        // is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, Math.round(drawableHeight * scale) + 1);

    }
}
