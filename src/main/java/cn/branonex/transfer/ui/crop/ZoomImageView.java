package cn.branonex.transfer.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image a finger moves and two fingers zoom, never smaller than the minimum scale and never
 * leaving uncovered the box that starts getLimitLeft() / getLimitTop() in from the view's edges.
 */
public class ZoomImageView extends ImageView {

    /** The picture shown. */
    protected RotatedBitmap ImageInfo = new RotatedBitmap(null, 0);
    protected final Attacher attacher = new Attacher();

    private final Matrix drawMatrix = new Matrix();
    private float minScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    /** Holds how the picture is drawn: picture pixels to view pixels. */
    public class Attacher {
        public Matrix getDrawMatrix() {
            return new Matrix(drawMatrix);
        }
    }

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float target = Math.max(minScale, Math.min(current * detector.getScaleFactor(), minScale * 5));
                if (current > 0) {
                    float factor = target / current;
                    drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public int getLimitTop() {
        return 0;
    }

    public int getLimitLeft() {
        return 0;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        ImageInfo = new RotatedBitmap(bm, 0);
        setScale(Math.max(minScale, 1f));
    }

    /** Shows bm (nothing when null) as taken with the given rotation, at scale 1. */
    public void resetImage(Bitmap bm, int rotation) {
        super.setImageBitmap(bm);
        ImageInfo = new RotatedBitmap(bm, rotation);
        drawMatrix.reset();
        setImageMatrix(drawMatrix);
    }

    /** Scales the picture to scale and centres it in the view. */
    public void setScale(float scale) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float s = Math.max(scale, minScale);
        drawMatrix.reset();
        drawMatrix.postScale(s, s);
        drawMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2f,
                (getHeight() - d.getIntrinsicHeight() * s) / 2f);
        applyMatrix();
    }

    /** The smallest scale the fingers can reach; a picture shown smaller grows to it. */
    public void setMinimumScale(float scale) {
        minScale = scale;
        if (getDrawable() != null && currentScale() < scale) {
            setScale(scale);
        }
    }

    private float currentScale() {
        float[] values = new float[9];
        drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Where the picture is drawn in the view, or null without one. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(r);
        return r;
    }

    /** Keeps the box covered: moves the picture back where it left a gap, centres it where it cannot cover. */
    private void applyMatrix() {
        RectF r = getDisplayRect();
        if (r != null) {
            float dx = fit(r.left, r.right, getLimitLeft(), getWidth() - getLimitLeft());
            float dy = fit(r.top, r.bottom, getLimitTop(), getHeight() - getLimitTop());
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
        invalidate();
    }

    private static float fit(float start, float end, float boxStart, float boxEnd) {
        if (end - start < boxEnd - boxStart) {
            return (boxStart + boxEnd) / 2f - (start + end) / 2f;
        }
        if (start > boxStart) {
            return boxStart - start;
        }
        if (end < boxEnd) {
            return boxEnd - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress()) {
                    drawMatrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
