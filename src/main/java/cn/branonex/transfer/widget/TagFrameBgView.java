/*
 * Text view that paints a tag-bubble background: a rounded rectangle that starts arrowHeight below
 * the top, plus a small upward triangle near the right edge. Both are filled with bgColor before
 * the text is drawn on top.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dratetia.support.common.utils.DensityUtils;

/**
 * des:   标签背景
 */
public class TagFrameBgView extends AppCompatTextView {

    public TagFrameBgView(Context context) {
        super(context);
        initDimens();
    }


    public TagFrameBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public TagFrameBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    Path arrowPath = new Path();
    Paint paint = new Paint();
    RectF bgRect = new RectF();

    int bgColor = Color.parseColor("#b2000000");

    private int viewWidth;
    private int viewHeight;

    int arrowHeight;

    private void initDimens() {
        arrowHeight = DensityUtils.dp2px(10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        // 箭头X
        int arrowX = viewWidth - DensityUtils.dp2px(18);
        // 画背景
        paint.setColor(bgColor);
        bgRect.set(0, arrowHeight, viewWidth, viewHeight);
        canvas.drawRoundRect(bgRect, DensityUtils.dp2px(4), DensityUtils.dp2px(4), paint);
        // 画箭头
        arrowPath.reset();
        // If dp2px(10) gives 20 px and dp2px(18) gives 36 px, a 200 px wide view gets arrowX 164.
        // The apex then sits at (164, 0) and the base runs from (154, 20) to (174, 20), touching
        // the rectangle's top edge.
        arrowPath.moveTo(arrowX, 0);
        arrowPath.lineTo(arrowX + arrowHeight / 2, arrowHeight);
        arrowPath.lineTo(arrowX - arrowHeight / 2, arrowHeight);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
        // The text is drawn last so it sits over the bubble; setBgColor invalidates the view so
        // the next draw uses the new fill.
        super.onDraw(canvas);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }
}
