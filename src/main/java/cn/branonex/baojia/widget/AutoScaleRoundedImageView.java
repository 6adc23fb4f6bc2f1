/*
 * Does the same aspect-ratio measuring as the plain image widget, but on a RoundedImageView, so
 * rounded corners are kept. The measured width is the size the parent offers. The height is the
 * drawable's intrinsic height times width divided by intrinsic width, and one pixel is added.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

/**
 * 根据资源宽高比例自动缩放的图片
 */
public class AutoScaleRoundedImageView extends RoundedImageView {
    int drawableWidth = 0;
    int drawableHeight = 0;
    int screenWidth = 0;

    public AutoScaleRoundedImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public AutoScaleRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AutoScaleRoundedImageView(Context context, AttributeSet attrs) {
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
        drawableWidth = d.getIntrinsicWidth();
        drawableHeight = d.getIntrinsicHeight();
        // Example: a width of 720 with a 360x240 drawable gives a scale of 2.0 and a height of
        // 481. The float math keeps fractional scales such as 720/1000 = 0.72 from being truncated
        // to zero.
        float scale = width * 1.0f / drawableWidth;

        // The base measure runs before the override so the rounded-image state is computed, and
        // then setMeasuredDimension replaces only the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, Math.round(drawableHeight * scale) + 1);

    }
}
