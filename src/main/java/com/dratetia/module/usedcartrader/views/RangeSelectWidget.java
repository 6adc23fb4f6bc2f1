/*
 * A horizontal two-thumb range slider. It maps the pixel positions of its thumbs to float values
 * between minValue and maxValue and reports them through a RangeListener. Pixel positions
 * (leftPos, rightPos) and values (selectedMin, selectedMax) are kept in step both ways.
 * notifyRangeChanged derives the values from the positions after each touch or setPositions call,
 * and measureWidth re-derives the positions from the values after laying out the track. onDraw
 * places the track and thumbs near the bottom of the view and draws numeric labels below them.
 * Touch handling grabs or jumps a thumb, drags it with clamping, and keeps the parent from
 * intercepting the gesture.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dratetia.module.usedcartrader.R;

public final class RangeSelectWidget extends View {
    private int strokeWidth = 20;
    private int trackLength = 400;
    private int activeColor = this.getResources().getColor(R.color.cluct_common_blue);
    private int inactiveColor = Color.parseColor("#D0D4DB");
    private int labelColor = Color.parseColor("#ADB8CC");
    /**
     * Centre x in pixels of the left thumb; rightPos is its partner, and after a measure pass both
     * lie between trackStart and trackEnd.
     */
    private int leftPos;
    private final int paddingLeft;
    private final int paddingRight;
    private int tickPadding;
    private int bottomPadding;
    private int labelY;
    private int trackStart;
    private int trackEnd;
    /**
     * Never assigned in this class, so the value range runs from 0 up to maxValue.
     */
    private int minValue;
    private int maxValue;
    /**
     * Requested number of label intervals; drawLabels divides the value range by it to get the
     * label step.
     */
    private int segments;
    private int labelSize;
    private int labelOffset;
    private boolean rightDragging;
    private boolean leftDragging;
    private int centerY;
    private Bitmap leftThumb;
    private Bitmap rightThumb;
    private int thumbWidth;
    private int thumbHeight;
    private int rightPos;
    /**
     * Current values in value units, kept as unrounded floats; they survive a re-measure, while
     * the pixel positions are recomputed from them.
     */
    private float selectedMin;
    private float selectedMax;
    private RangeSelectWidget.RangeListener rangeListener;
    private Paint trackPaint;
    private Paint thumbPaint;
    private Paint labelPaint;
    private Paint basePaint;
    private int markerCount;
    private int startIndex;

    public RangeSelectWidget(Context context) {
        this(context, (AttributeSet) null);
    }

    public RangeSelectWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Before the first measure, the track is a provisional 400px starting at paddingLeft. A
     * setPositions call made that early still maps fractions to values consistently, and the next
     * measure pass moves the thumbs to match.
     */
    public RangeSelectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paddingLeft = this.dipToPx(this.getContext(), 20.0F);
        this.paddingRight = this.dipToPx(this.getContext(), 20.0F);
        this.tickPadding = this.dipToPx(this.getContext(), 5.0F);
        this.bottomPadding = this.dipToPx(this.getContext(), 5.0F);
        this.trackStart = paddingLeft;
        this.trackEnd = paddingLeft + trackLength;
        this.maxValue = 12;
        this.segments = 5;
        this.labelSize = 40;
        this.labelOffset = 50;
        Resources.Theme theme;
        if (context != null && (theme = context.getTheme()) != null) {
            // The index loop visits only attributes present in the XML, so the defaults 10 and 100
            // passed here are not used; absent attributes keep segments at 5 and maxValue at 12.
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.cluct_RangeSelect, defStyleAttr, 0);
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; ++i) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.cluct_RangeSelect_cluct_range_equal) {
                    this.segments = typedArray.getInt(index, 10);
                } else if (index == R.styleable.cluct_RangeSelect_cluct_range_bigValue) {
                    this.maxValue = typedArray.getInteger(index, 100);
                }
            }

            typedArray.recycle();
        }

        this.initBitmaps();
    }

    /**
     * Loads both thumbs from the same drawable, scales them down and records their size. It resets
     * the selection to the full range, with both thumbs at the track ends, and sets bottomPadding
     * as room for the labels, e.g. 10 + 50 + 40 = 100px when tickPadding is 10px.
     */
    private void initBitmaps() {
        if (this.leftThumb == null) {
            this.leftThumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.cluct_icon_range_touch);
        }

        if (this.rightThumb == null) {
            this.rightThumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.cluct_icon_range_touch);
        }

        Bitmap lThumb = this.leftThumb;
        if (lThumb != null) {
            this.thumbHeight = lThumb.getHeight();
            this.thumbWidth = lThumb.getWidth();
        }

        int sIndex = this.startIndex;
        int mCount = this.markerCount;
        int dW = this.thumbWidth;
        int dH = this.thumbHeight;
        // Shrink both thumbs to 80%.
        Matrix matrix = new Matrix();
        matrix.postScale(0.8F, 0.8F);
        // Skips scaling when no image size was read, since createBitmap needs positive dimensions.
        if (this.thumbWidth > 0 && this.thumbHeight > 0) {
            this.leftThumb = Bitmap.createBitmap(this.leftThumb, 0, 0, this.thumbWidth, this.thumbHeight, matrix, true);
            this.rightThumb = Bitmap.createBitmap(this.rightThumb, 0, 0, this.thumbWidth, this.thumbHeight, matrix, true);
        }

        // Re-read the size after scaling, because layout, drawing and hit testing all use the
        // scaled thumb.
        lThumb = this.leftThumb;
        if (lThumb != null) {
            this.thumbHeight = lThumb.getHeight();
            this.thumbWidth = lThumb.getWidth();
        }

        this.leftPos = this.trackStart;
        this.rightPos = this.trackEnd;
        this.selectedMin = (float) this.minValue;
        this.selectedMax = (float) this.maxValue;
        this.bottomPadding = this.tickPadding + this.labelOffset + this.labelSize;
    }

    /**
     * from and to are fractions of the track, 0 to 1; e.g. track 100..500 with from=0.25 puts the
     * left thumb at 200. A later measure pass keeps them there.
     */
    public final void setPositions(float from, float to) {
        this.leftPos = (int) ((float) this.trackStart + (float) (this.trackEnd - this.trackStart) * from);
        this.rightPos = (int) ((float) this.trackStart + (float) (this.trackEnd - this.trackStart) * to);
        this.notifyRangeChanged();
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
    }

    /**
     * Needed height stacks the label area, tickPadding, one thumb and 10px, e.g. 100 + 10 + 48 +
     * 10 = 168px for a 48px thumb. AT_MOST and UNSPECIFIED ignore the offered size and return
     * exactly this.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // An exact size is only ever enlarged, never shrunk, to fit the thumb and labels.
        int result = specMode == MeasureSpec.EXACTLY ? Math.max(specSize, this.bottomPadding + this.tickPadding + this.thumbHeight + 10) : this.bottomPadding + this.tickPadding + this.thumbHeight + 10;
        return result;
    }

    // Also lays out the track from the measured width.
    private int measureWidth(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        // Any spec takes the larger of the offered space and the minimum width, room for two thumbs.
        int result = Math.max(specSize, this.paddingLeft + this.paddingRight + 2 * this.thumbWidth);
        // Thumb centres travel from trackStart to trackEnd, half a thumb inside each padding, so a
        // whole thumb fits at either end. For example, width 600, paddings of 40 and a 40px thumb
        // give length 480, start 60 and end 540.
        this.trackLength = result - this.paddingLeft - this.paddingRight - this.thumbWidth;
        this.trackEnd = this.trackLength + this.paddingLeft + this.thumbWidth / 2;
        this.trackStart = this.paddingLeft + this.thumbWidth / 2;
        // Every measure pass places both thumbs from the selected values.
        this.rightPos = (int) (this.trackStart + (this.selectedMax - this.minValue) * this.trackLength / (this.maxValue - this.minValue));
        this.leftPos = (int) (this.trackStart + (this.selectedMin - this.minValue) * this.trackLength / (this.maxValue - this.minValue));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumbs' bottom edge sits bottomPadding above the view's bottom, leaving the space
        // below for labels.
        this.centerY = this.getHeight() - this.bottomPadding - this.thumbHeight / 2;
        this.labelY = this.centerY - this.thumbHeight / 2 - 10;
        // Labels are drawn first and the thumbs last, so the thumbs cover the track's rounded ends
        // at leftPos and rightPos.
        this.drawLabels(canvas);
        if (this.trackPaint == null) {
            this.trackPaint = new Paint();
        }

        Paint paint = this.trackPaint;
        if (paint != null) {
            paint.setAntiAlias(true);
            paint.setStrokeWidth((float) this.strokeWidth);
            paint.setColor(this.activeColor);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The span between the thumbs is drawn in the active colour, the parts outside it in
            // the inactive colour.
            canvas.drawLine((float) this.leftPos, (float) this.centerY, (float) this.rightPos, (float) this.centerY, paint);
            paint.setColor(this.inactiveColor);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine((float) this.trackStart, (float) this.centerY, (float) this.leftPos, (float) this.centerY, paint);
            canvas.drawLine((float) this.rightPos, (float) this.centerY, (float) this.trackEnd, (float) this.centerY, paint);
        }

        if (this.thumbPaint == null) {
            this.thumbPaint = new Paint();
        }

        canvas.drawBitmap(this.leftThumb, (float) (this.leftPos - this.thumbWidth / 2), (float) (this.centerY - this.thumbHeight / 2), this.thumbPaint);
        canvas.drawBitmap(this.rightThumb, (float) (this.rightPos - this.thumbWidth / 2), (float) (this.centerY - this.thumbHeight / 2), this.thumbPaint);
        if (this.basePaint == null) {
            this.basePaint = new Paint();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float touchX = event.getX();
        float touchY = event.getY();
        boolean yTouch;
        boolean leftTouch;
        boolean rightTouch;
        switch (event.getAction()) {
            case 0:
                // Grab a thumb, or jump the nearer end to a tap outside the selection.
                yTouch = Math.abs(touchY - (float) this.centerY) < (float) (this.thumbHeight / 2);
                leftTouch = Math.abs(touchX - (float) this.leftPos) < (float) (this.thumbWidth / 2);
                rightTouch = Math.abs(touchX - (float) this.rightPos) < (float) (this.thumbWidth / 2);
                // When both hit areas contain the press, the right thumb is tested first and wins.
                if (yTouch && rightTouch) {
                    this.rightDragging = true;
                } else if (yTouch && leftTouch) {
                    this.leftDragging = true;
                } else if (touchX >= (float) this.trackStart && touchX <= (float) (this.leftPos - this.thumbWidth / 2) && yTouch) {
                    this.leftPos = (int) touchX;
                    this.notifyRangeChanged();
                    this.postInvalidate();
                } else if (touchX <= (float) this.trackEnd && touchX >= (float) (this.rightPos + this.thumbWidth / 2) && yTouch) {
                    this.rightPos = (int) touchX;
                    this.notifyRangeChanged();
                    this.postInvalidate();
                }
                break;
            // 3 is ACTION_CANCEL, which ends a gesture like an up.
            case 1:
            case 3:
                this.rightDragging = false;
                this.leftDragging = false;
                break;
            case 2:
                // Keep the thumbs at least one step apart; crossing over hands the drag to the other thumb.
                if (this.leftDragging) {
                    // One step is the track length divided by maxValue; e.g. length 320 with max
                    // 12 gives 26px. A drag past the track start, however far, is clamped below.
                    if (touchX <= (float) (this.rightPos - (this.trackEnd - this.trackStart) / this.maxValue)) {
                        this.leftPos = (int) touchX;
                        if (this.leftPos < this.trackStart) {
                            this.leftPos = this.trackStart;
                        }

                        this.notifyRangeChanged();
                        this.postInvalidate();
                    } else {
                        // Crossing towards the right thumb passes the drag to it, which moves on
                        // the next event.
                        this.rightDragging = true;
                        this.leftDragging = false;
                    }
                } else if (this.rightDragging) {
                    // Mirrors the left case: the right thumb stays at least one step right of the
                    // left one, and is clamped to trackEnd rather than the track start.
                    if (touchX >= (float) (this.leftPos + (this.trackEnd - this.trackStart) / this.maxValue)) {
                        this.rightPos = (int) touchX;
                        if (this.rightPos > this.trackEnd) {
                            this.rightPos = this.trackEnd;
                        }

                        this.notifyRangeChanged();
                        this.postInvalidate();
                    } else {
                        this.rightDragging = false;
                        this.leftDragging = true;
                    }
                }
        }

        return true;
    }

    /**
     * Recomputes the values from the current pixel positions before telling the listener, so the
     * values always match what was last placed and measureWidth can restore the thumbs from them.
     * For example, start 60, length 480, max 12 and position 300 give (300 - 60) * 12 / 480 = 6.0.
     * The listener fires on every accepted move, tap and setPositions call, not on release.
     */
    private void notifyRangeChanged() {
        this.selectedMin = this.valueFromPosition((float) this.leftPos);
        this.selectedMax = this.valueFromPosition((float) this.rightPos);

        if (this.rangeListener != null) {
            RangeSelectWidget.RangeListener rangeListener = this.rangeListener;
            rangeListener.onRangeChanged(this.selectedMin, this.selectedMax);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keep the parent from taking over the drag.
        ViewParent parent = this.getParent();
        // Sent on every event, including the first press, so a scrolling parent cannot take over
        // even a gesture that starts off the thumbs.
        parent.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Linear inverse of the mapping in measureWidth; the result is not rounded, so a drag can
     * yield fractional values such as 6.5.
     */
    private float valueFromPosition(float position) {
        return (position - (float) this.trackStart) * (float) (this.maxValue - this.minValue) / (float) this.trackLength + (float) this.minValue;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 5dp at density 1.5 gives 7.5
     * + 0.5 = 8.
     */
    public final int dipToPx(Context context, float dipValue) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * Draws a label at every interval from minValue up to maxValue. Each label is centred at the
     * track position of its value, with its baseline labelOffset below the thumbs' bottom edge.
     */
    protected final void drawLabels(Canvas canvas) {
        if (segments <= 0) {
            return;
        }
        if (labelPaint == null) {
            labelPaint = new Paint();
        }
        Paint paint = labelPaint;

        if (paint != null) {
            paint.setStrokeWidth(1.0F);
            float textSize = labelSize;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            // Integer division, at least 1 so the loop ends. minValue == maxValue still divides by
            // zero in the tick position.
            int interval = Math.max(1, (maxValue - minValue) / segments);
            // For example, max 12 with 5 segments gives interval 2 and labels 0, 2, …, 12. Max 10
            // with 3 segments gives 0, 3, 6, 9, so the top value and its unlimited text are never
            // drawn.
            int i = minValue;
            if (minValue <= maxValue) {
                do {
                    // Computed in integers, so the tick x is truncated to a whole pixel before
                    // conversion to float.
                    float xTick = trackStart + trackLength * i / (maxValue - minValue);
                    int yTick = this.centerY + labelOffset + thumbHeight / 2;
                    paint.setColor(labelColor);
                    // The top value is labelled as unlimited.
                    canvas.drawText(String.valueOf(i == maxValue ? "不限" : i), xTick, (float) yTick, paint);
                    i += interval;
                } while (i <= maxValue);

            }
        }
    }

    /**
     * Receives the two thumbs' values in value units, not pixels.
     */
    public interface RangeListener {
        void onRangeChanged(float left, float right);
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null stops notifications.
     */
    public final void setOnRangeListener(RangeSelectWidget.RangeListener onRangeListener) {

        this.rangeListener = onRangeListener;
    }
}
