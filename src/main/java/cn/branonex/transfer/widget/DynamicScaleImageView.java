/*
 * Image view whose height follows a stored width-to-height ratio at the width given by the parent;
 * if either part of the ratio is zero, it measures normally.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class DynamicScaleImageView extends AppCompatImageView {

    private int ratioWidth;
    private int ratioHeight;

    public DynamicScaleImageView(Context context) {
        super(context);
    }

    public DynamicScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // Both parts must be nonzero, which also keeps the division defined.
        if (ratioHeight != 0 && ratioWidth != 0) {
            float scale = (float) width * 1.0f / (float) ratioWidth;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // With a 3:2 ratio and a 600 px width, scale is 200 and height is round(200 x 2) + 1 =
            // 401.
            setMeasuredDimension(width, Math.round(scale * ratioHeight) + 1);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
