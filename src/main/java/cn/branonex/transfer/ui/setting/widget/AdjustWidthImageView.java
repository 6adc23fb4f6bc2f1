/*
 * An ImageView that fills a width set by the caller and scales its height to keep the drawable's
 * aspect ratio. setWinWidthPix must be called before layout, because winWidthPix starts at 0 and
 * the drawable branch of onMeasure uses it directly.
 */
package cn.branonex.transfer.ui.setting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdjustWidthImageView extends ImageView {

	int drawableWidth = 0;
	int drawableHeight = 0;
	int winWidthPix = 0;

	public AdjustWidthImageView(Context context) {
		super(context);
	}
	
	public AdjustWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdjustWidthImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if(d != null){
			drawableWidth = d.getIntrinsicWidth();
			drawableHeight = d.getIntrinsicHeight();
			// Height-to-width ratio of the drawable; for a 200x100 drawable the ratio is 0.5, so
			// with winWidthPix 1080 the view measures 1080x540.
			float rate = drawableHeight * 1.f / drawableWidth;
			// super.onMeasure runs first so the ImageView's own measuring still happens, and then
			// setMeasuredDimension replaces its result.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(winWidthPix, Math.round(winWidthPix * rate));
		} else {
			// Without a drawable there is no ratio, so plain ImageView measuring applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void setWinWidthPix(int width) {
		winWidthPix = width;
	}

}
