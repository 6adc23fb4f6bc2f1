/*
 * Sizes an image view so its height follows the drawable's aspect ratio at the width given by the
 * parent, letting the whole image show without cropping. Screen width is read from the display
 * metrics once, at construction.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * 按图片宽高比计算高度，使图片能够完整显示
 */
public class AutoScaleImageVIew extends ImageView {

    int imageWidth = 0;
    int imageHeight = 0;

    int screenWidth = 0;

    public AutoScaleImageVIew(Context context) {
        super(context);
        initScreenWidth(context);
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth(context);
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth(context);
    }

    private void initScreenWidth(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        Drawable drawable = getDrawable();
        if (width > 0 && drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();

            // This is the ratio of the measured width to the intrinsic width; for example, a 540
            // px width and a 1080 x 720 drawable give 0.5.
            float scale = (float) width * 1.0f / (float) imageWidth;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Height is the intrinsic height scaled by that ratio, rounded, plus one pixel: 0.5 x
            // 720 = 360, so 361.
            setMeasuredDimension(width, Math.round(scale * imageHeight) + 1);
        } else {
            // With no drawable or a zero width, the default measurement stands.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
