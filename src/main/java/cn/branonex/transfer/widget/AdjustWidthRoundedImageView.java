/*
 * Renders a rounded image as a square: measurement uses the width from the parent's spec for both
 * sides, whatever the drawable's shape or the height spec.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

/**
 * 以测量宽度作为高度，显示为正方形的圆角图片
 */
public class AdjustWidthRoundedImageView extends RoundedImageView {

    public AdjustWidthRoundedImageView(Context context) {
        super(context);
    }

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The superclass still measures first, then its result is overwritten; a 300 px width spec
        // yields a 300 x 300 view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, width);
    }

}
