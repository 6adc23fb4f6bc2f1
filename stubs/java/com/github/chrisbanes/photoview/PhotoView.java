// Stand-in of the outside library "PhotoView" (com.github.chrisbanes.photoview) for this build: an
// ImageView (fit centre) that zooms by pinch between 1 and the maximum scale and by double tap
// (1 <-> medium scale), pans while zoomed, and reports taps on the picture to an
// OnPhotoTapListener with the tap's place relative to the drawn picture.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private float scale = 1f;
    private float transX;
    private float transY;
    private OnPhotoTapListener photoTapListener;
    private OnScaleChangedListener scaleChangeListener;
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This only toggles between medium and minimum scale, and it jumps at once. The
                // library's PhotoView steps through medium, maximum and minimum in turn, with an
                // animation.
                float target = scale < mediumScale ? mediumScale : minimumScale;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning has no bounds here, so a zoomed picture can be dragged past its edges.
                // The library keeps the picture's edges against the view.
                if (scale > minimumScale) {
                    transX -= dx;
                    transY -= dy;
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleChangeListener = listener;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale) {
        // An out-of-range scale is clamped silently here, where the library's setScale throws
        // IllegalArgumentException.
        zoomBy(newScale / scale, getWidth() / 2f, getHeight() / 2f);
    }

    public float getMinimumScale() { return minimumScale; }
    public float getMediumScale() { return mediumScale; }
    public float getMaximumScale() { return maximumScale; }

    /**
     * These setters, setMaximumScale and setScaleLevels take any values (setMaximumScale lowers
     * medium to fit). The library's PhotoView throws IllegalArgumentException unless minimum <
     * medium < maximum.
     */
    public void setMinimumScale(float v) { minimumScale = v; }
    public void setMediumScale(float v) { mediumScale = v; }

    public void setMaximumScale(float v) {
        maximumScale = v;
        if (mediumScale > v) {
            mediumScale = v;
        }
    }

    public void setScaleLevels(float minimum, float medium, float maximum) {
        minimumScale = minimum;
        mediumScale = medium;
        maximumScale = maximum;
    }

    /**
     * Every scale type is ignored in this stub. The library's PhotoView applies supported types
     * such as CENTER_CROP and throws IllegalStateException for MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // the picture is always fitted into the view and zoomed from there
    }

    /** Where the picture is drawn now, in view coordinates (null without a picture). */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(r);
        return r;
    }

    private void zoomBy(float factor, float fx, float fy) {
        float next = Math.max(minimumScale, Math.min(maximumScale, scale * factor));
        float applied = next / scale;
        if (applied == 1f) {
            return;
        }
        transX = fx - (fx - transX) * applied;
        transY = fy - (fy - transY) * applied;
        scale = next;
        if (scale == minimumScale) {
            transX = 0;
            transY = 0;
        }
        applyMatrix();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(applied, fx, fy);
        }
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        drawMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(transX, transY);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = minimumScale;
        transX = 0;
        transY = 0;
        if (scaleDetector != null) {
            applyMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > minimumScale && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
