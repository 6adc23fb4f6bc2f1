/*
 * Measures an image view so its height follows a width-to-height ratio, using the incoming width
 * spec and falling back to normal measuring while either ratio value is zero.
 */
package com.dratetia.libraries.clui.image;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 根据长宽比例自动调整大小
 */
public class AutoSizeImage extends AppCompatImageView {

    private float ratioWidth;
    private float ratioHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(ratioWidth == 0 || ratioHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 with ratio 4:3 gives 300 / 4 * 3 = 225.
        int height = (int)(width / ratioWidth * ratioHeight);
        setMeasuredDimension(width, height);
    }

    public AutoSizeImage(Context context) {
        super(context);
    }

    public AutoSizeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratioWidth, float ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
    }
}
