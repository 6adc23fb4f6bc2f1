/*
 * Draws a full-screen guide overlay on its own transparent surface: a dimmed layer with a rounded
 * hole cleared over a target rectangle, plus an icon drawn near that hole. The target must be
 * given through setTargetRect before the surface is created, because surfaceCreated loads the
 * bitmap and paints only once. A finished touch (up or cancel) hides the view. surfaceDestroyed
 * releases the bitmap and drops both paints.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;

public class DragTipView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint maskPaint;
    private Paint iconPaint;

    private float left;
    private float top;
    private float right;
    private float bottom;

    private Bitmap icon;

    public DragTipView(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        getHolder().addCallback(this);
        setFocusable(true);
        // Putting the surface on top with a transparent format lets the cleared hole show the
        // window beneath it instead of black.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void loadResources() {
        Resources res = getResources();
        // The bitmap is decoded on every surfaceCreated and recycled in surfaceDestroyed, so it
        // lives only as long as the surface.
        icon = BitmapFactory.decodeResource(res, R.drawable.clcom_tip_chelunhui_drag_icon);
        maskPaint = new Paint();
        iconPaint = new Paint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setVisibility(View.GONE);
                break;
        }

        // Returning true without calling the superclass consumes every touch, so nothing behind
        // the overlay gets it while the overlay is shown.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        loadResources();
        drawOnSurface(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (icon != null) {
            icon.recycle();
        }
        maskPaint = null;
        iconPaint = null;
        System.gc();
    }

    public void drawOnSurface(boolean useAntiAlias) {
        Canvas canvas = null;
        try {
            // lockCanvas can return null when the surface is not ready. drawContent then returns
            // early, and the finally block posts nothing.
            canvas = getHolder().lockCanvas(null);
            // 同步对画布的响应
            synchronized (getHolder()) {
                drawContent(canvas, useAntiAlias);
            }
        } finally {
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    public void setTargetRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void drawContent(Canvas canvas, boolean useAntiAlias) {
        if (canvas == null) {
            return;
        }
        // 半透明黑色遮罩
        canvas.drawColor(0xE0000000);
        // 抗锯齿
        maskPaint.setFilterBitmap(useAntiAlias);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.TRANSPARENT);
        // CLEAR zeroes every pixel under the rounded rect, dim colour included, so that area
        // becomes fully transparent. The corner radius is 8 on both axes.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(left, top, right, bottom), 8, 8, maskPaint);
        canvas.drawBitmap(icon, left + (right-left)/3, bottom - 10, iconPaint);
    }
}
