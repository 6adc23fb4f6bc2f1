/*
 * Clips its children to rounded corners by erasing corner pixels after the children are drawn.
 * dispatchDraw renders the children into an offscreen layer and then paints four corner shapes
 * with a DST_OUT paint, which removes destination pixels wherever the shape is opaque. restore
 * then composites the result. Each shape is a square corner of side r minus the quarter circle of
 * radius r, so what remains is a rounded corner.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 带圆角的 RelativeLayout（只绘制四个圆角）
 * 采用PorterDuffXfermode的绘制方式
 */
public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Corner radii in pixels, fixed at 20; a radius of 0 or less skips that corner.
     */
    private float topLeftRadius = 20;
    private float topRightRadius = 20;
    private float bottomLeftRadius = 20;
    private float bottomRightRadius = 20;

    private Paint cornerPaint = new Paint();
    private Paint layerPaint;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colour only matters through its alpha: DST_OUT keeps the destination scaled by one
        // minus the source alpha, so opaque white erases fully.
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        cornerPaint.setXfermode(xfermode);

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines the erase to this view's own drawing. Painting DST_OUT straight onto
        // the shared canvas would also cut through whatever lies behind the view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        // Corners must be drawn after the children, since DST_OUT only removes pixels already
        // present in the layer.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The oval (0,0,2r,2r) is centred at (r,r). Starting at -90 degrees, its top point
            // (r,0), and sweeping -90 ends at (0,r), which closes the shape between the square
            // corner and the curve.
            path.arcTo(new RectF(
                    0,
                    0,
                    topLeftRadius * 2,
                    topLeftRadius * 2),
                    -90,
                    -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // Starts at 0 degrees, the point (width, r), and sweeps back to the top point (width -
            // r, 0).
            path.arcTo(new RectF(
                    width - topRightRadius * 2,
                    0,
                    width,
                    topRightRadius * 2),
                    0,
                    -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // Runs from 90 degrees, (r, height), to 180 degrees, (0, height - r).
            path.arcTo(new RectF(
                    0,
                    height - bottomLeftRadius * 2,
                    bottomLeftRadius * 2,
                    height),
                    90,
                    90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // Runs from 0 degrees, (width, height - r), to 90 degrees, (width - r, height).
            path.arcTo(new RectF(
                    width - bottomRightRadius * 2,
                    height - bottomRightRadius * 2,
                    width,
                    height),
                    0,
                    90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }
}
