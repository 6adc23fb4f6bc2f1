/*
 * Paints a filled triangle behind the text on every draw, sized to the view. The text is set
 * white, 10sp, and pushed to the top end corner.
 */
package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A corner label: a red triangle in the top right corner with its short text.
 */
public class TriangleLabelView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF3939"));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.END | Gravity.TOP);
    }

    /**
     * Same effect as setText.
     */
    public void setPrimaryText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // Both legs of the triangle take the shorter side, so it stays right-angled and isosceles.
        // For example, 60 wide by 40 high gives side 40 and corners (20,0), (60,0) and (60,40).
        int side = Math.min(w, getHeight());
        // The path is a field reused on every draw, so it is cleared first.
        path.reset();
        path.moveTo(w - side, 0);
        path.lineTo(w, 0);
        path.lineTo(w, side);
        path.close();
        canvas.drawPath(path, paint);
        // Called last so the text is painted over the triangle.
        super.onDraw(canvas);
    }
}
