/*
 * Text view that paints a badge shape in the fixed colour 0xfffc4350 behind its text. The shape
 * starts at the left middle, runs to an arc around a rectangle inset by radius on every side,
 * comes back and closes, and is drawn before the text.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class UserBadgeView extends AppCompatTextView {

    protected UserBadgeView() {
        super(null);
    }

    public UserBadgeView(Context context) {
        super(context);
    }

    public UserBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Path badgePath = new Path();
    Paint paint = new Paint();
    RectF badgeRect = new RectF();

    int radius;

    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        int centerY = viewHeight / 2;
        // 画背景
        badgePath.reset();
        paint.setColor(0xfffc4350);
        badgePath.moveTo(0, centerY);
        badgePath.lineTo(0, centerY);
        badgePath.lineTo(radius, centerY - radius);
        badgeRect.set(radius, radius, viewWidth - radius, viewHeight - radius);
        // The arc starts at 210 degrees and sweeps 300 degrees clockwise to end at 150, so it
        // wraps the right side and leaves a 60-degree gap on the left. The path bridges that gap
        // through (radius, centerY + radius) and back to the start point.
        badgePath.arcTo(badgeRect, 210, 300);
        badgePath.lineTo(radius, centerY + radius);
        badgePath.close();
        canvas.drawPath(badgePath, paint);
        super.onDraw(canvas);
    }
}
