/*
 * Makes a text view at least as wide as it is tall, turning short labels into near-square badges.
 * After a normal measure, a result that is not wider than it is tall is measured again with exact
 * specs, and its width is set to the height plus 2dp.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dratetia.support.common.util.DensityUtils;

public class SquareTextView extends AppCompatTextView {
    /**
     * For example, a label first measured at 20 by 40 px becomes 40 px plus 2dp wide and exactly
     * 40 px tall; results that are already wider than tall keep their natural size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int newHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            int newWidth = MeasureSpec.makeMeasureSpec(height + DensityUtils.dp(2.0F), MeasureSpec.EXACTLY);
            super.onMeasure(newWidth, newHeight);
        }
    }

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
