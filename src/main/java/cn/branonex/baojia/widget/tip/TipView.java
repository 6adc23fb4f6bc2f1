/*
 * Draws a translucent dark layer over the view's measured area, with a rounded rectangle at the
 * tip rect cleared so content behind shows through there. setTipPoint has to be given a rect
 * before the first draw, since drawTip builds a RectF from it. Drawing goes into an off-screen
 * bitmap that is made on the first draw and reused afterwards; recycleBitmap frees its pixels,
 * and the next draw makes a new one.
 */
package cn.branonex.baojia.widget.tip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A custom view that dims everything except a rounded cut-out around the tip rect.
 */
public class TipView extends View {

    private Paint paint;
    private Rect tipRect;

    private Bitmap bitmap;
    private Canvas canvas;

    public TipView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView();
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView();
    }

    private void initView() {
        setFocusable(true);
        initPaint();
    }

    /**
     * With CLEAR, anything drawn with this paint erases pixels to transparent, so its color has no
     * effect.
     */
    private void initPaint() {
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            canvas = null;
        }
        System.gc();
    }

    public void setTipPoint(Rect tipRect) {
        this.tipRect = tipRect;
    }

    public void drawTip(Canvas cavans) {
        if (cavans == null) {
            return;
        }
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        // The bitmap keeps the size measured on the first draw; later size changes do not rebuild
        // it.
        if (bitmap == null || canvas == null) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // Wipes the previous frame so the translucent fill does not build up over repeated draws.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 半透明色
        canvas.drawColor(Color.parseColor("#90000000"));
        RectF rectFF = new RectF(tipRect);
        // Corners are rounded by 10px; the erase happens in the bitmap, so only the dim layer gets
        // the hole.
        canvas.drawRoundRect(rectFF, 10.0F, 10.0F, paint);
        cavans.drawBitmap(bitmap, 0.0F, 0.0F, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTip(canvas);
    }
}
