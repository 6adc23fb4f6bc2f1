/*
 * Draws a horizontal two-thumb range selector on a canvas and reports the chosen range as float
 * values from minValue to maxValue. Positions and values convert both ways: measureWidth turns the
 * stored values into thumb x positions, and touches move the x positions, which notifyListener
 * turns back into values before calling the listener. onDraw places the track from the view
 * height, draws the tick labels, then the blue segment between the thumbs, the grey outer segments
 * and the two thumb bitmaps. The touch handler decides whether a touch drags a thumb or jumps one,
 * keeps a minimum gap while dragging, and ends the drag.
 */
package cn.branonex.transfer.ui.second_hand.widget;

import O000000o.O00000oO.O00000Oo.O0000Oo;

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

import cn.branonex.transfer.R;

public final class RangeSelectWidget extends View {
    private int rangeTop;
    private int rangeBottom;
    private Bitmap leftThumbBitmap;
    private Bitmap rightThumbBitmap;
    private int thumbHeight;
    private int thumbWidth;
    /**
     * Set when a touch lands on a thumb, swapped to the other thumb when a drag reaches the
     * minimum gap, and cleared in cases 1 and 3 of onTouchEvent.
     */
    private boolean draggingLeft;
    private boolean draggingRight;
    private int maxValue;
    /**
     * Only ever read, so it stays 0 and ranges always start at zero.
     */
    private int minValue;
    /**
     * Used only until the first measure pass, which recomputes it from the real width.
     */
    private int trackLength = 400;
    private int trackStartX;
    private int trackEndX;
    private int trackY;
    private int labelTop;
    private int tickCount;
    /**
     * Pixel centres of the thumbs; notifyListener keeps leftValue and rightValue in step with
     * them, and measureWidth derives them back from those values.
     */
    private int leftX;
    private int rightX;
    private float leftValue;
    private float rightValue;
    private Paint bitmapPaint;
    private Paint linePaint;
    private int strokeWidth = 20;
    private int selectedColor = this.getResources().getColor(R.color.common_blue);
    private int unselectedColor = Color.parseColor("#D0D4DB");
    private int labelColor = Color.parseColor("#ADB8CC");
    private Paint textPaint;
    private Paint defaultPaint;
    private final int leftPadding;
    private final int rightPadding;
    private int topPadding;
    private int bottomPadding;
    private RangeSelectWidget.OnRangeListener rangeListener;
    private int textSize;
    private int textOffset;

    public RangeSelectWidget(Context context) {
        this(context, null);
    }

    public RangeSelectWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSelectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Context viewContext = this.getContext();
        O0000Oo.O000000o(viewContext, "context");
        this.leftPadding = this.dpToPx(viewContext, 20.0F);
        viewContext = this.getContext();
        O0000Oo.O000000o(viewContext, "context");
        this.rightPadding = this.dpToPx(viewContext, 20.0F);
        viewContext = this.getContext();
        O0000Oo.O000000o(viewContext, "context");
        this.topPadding = this.dpToPx(viewContext, 10.0F);
        viewContext = this.getContext();
        O0000Oo.O000000o(viewContext, "context");
        this.bottomPadding = this.dpToPx(viewContext, 10.0F);
        // Until measured, the track runs from leftPadding to leftPadding + 400 px.
        this.trackStartX = this.leftPadding;
        this.trackEndX = this.trackLength + this.leftPadding;
        // Defaults are a maximum of 12, 5 tick steps, 40 px label text and a 50 px label offset
        // below the track.
        this.maxValue = 12;
        this.tickCount = 5;
        this.textSize = 40;
        this.textOffset = 50;
        if (context != null && context.getTheme() != null) {
            Resources.Theme theme = context.getTheme();
            int[] styleable = R.styleable.RangeSelect;
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
            O0000Oo.O000000o(typedArray, "typedArray");
            int count = typedArray.getIndexCount();

            // Only attributes actually set in XML or the style are visited, so unset ones keep 12
            // and 5; indexes 0 and 1 are positions within the RangeSelect styleable array.
            for (int i = 0; i < count; ++i) {
                int type = typedArray.getIndex(i);
                switch (type) {
                    case 0:
                        this.maxValue = typedArray.getInteger(type, 100);
                        break;
                    case 1:
                        this.tickCount = typedArray.getInt(type, 10);
                        break;
                    default:
                        break;
                }
            }

            // The TypedArray must be recycled after reading, as the platform requires.
            typedArray.recycle();
        }

        this.initBitmaps();
    }

    /**
     * Loads the same drawable for both thumbs, scales them to 80% and records the scaled size. It
     * then puts the thumbs at the track ends with the full range selected, and sets bottomPadding
     * to leave room for the labels under the track. Example: topPadding 30 px (10 dp at density 3)
     * gives bottomPadding 30 + 50 + 40 = 120 px.
     */
    private final void initBitmaps() {
        if (this.leftThumbBitmap == null) {
            this.leftThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_range_touch);
        }

        if (this.rightThumbBitmap == null) {
            this.rightThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_range_touch);
        }

        Bitmap bitmap = this.leftThumbBitmap;
        if (bitmap != null) {
            this.thumbHeight = bitmap.getHeight();
            this.thumbWidth = bitmap.getWidth();
        }

        float scale = 0.8F;
        int top = this.rangeTop;
        int bottom = this.rangeBottom;
        int width = this.thumbWidth;
        int height = this.thumbHeight;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        // Scaling runs only when the decoded size is positive. Example: a 60×60 bitmap becomes
        // 48×48, and that new size is read back just below.
        if (this.thumbWidth > 0 && this.thumbHeight > 0) {
            this.leftThumbBitmap = Bitmap.createBitmap(this.leftThumbBitmap, 0, 0, this.thumbWidth, this.thumbHeight, scaleMatrix, true);
            this.rightThumbBitmap = Bitmap.createBitmap(this.rightThumbBitmap, 0, 0, this.thumbWidth, this.thumbHeight, scaleMatrix, true);
        }

        bitmap = this.leftThumbBitmap;
        if (bitmap != null) {
            this.thumbHeight = bitmap.getHeight();
            this.thumbWidth = bitmap.getWidth();
        }

        this.leftX = this.trackStartX;
        this.rightX = this.trackEndX;
        this.leftValue = (float) this.minValue;
        this.rightValue = (float) this.maxValue;
        this.bottomPadding = this.topPadding + this.textOffset + this.textSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = this.measureWidth(widthMeasureSpec);
        int h = this.measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(w, h);
    }

    private final int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Track row plus paddings plus 10px. An exact size may grow to fit this; an at-most size
        // caps it.
        int textHeight = this.bottomPadding + this.topPadding + this.thumbHeight + 10;
        // Example: topPadding 30, bottomPadding 120 and a 48 px thumb ask for 208 px.
        int result = 0;
        if (specMode == 1073741824) {
            result = Math.max(specSize, textHeight);
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            result = textHeight;
        } else {
            result = Math.min(specSize, textHeight);
        }

        return result;
    }

    private final int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        // Both branches do the same thing: the width is at least both paddings plus two thumb
        // widths, and a larger spec size is kept.
        if (specMode == 1073741824) {
            result = Math.max(specSize, this.leftPadding + this.rightPadding + this.thumbWidth * 2);
        } else {
            result = Math.max(specSize, this.leftPadding + this.rightPadding + this.thumbWidth * 2);
        }

        int width = result;
        // Each measure pass resets the track and places both thumbs from the current values.
        // Example: width 1080, paddings 60, thumb 48 gives length 912, start 84, end 996.
        this.trackLength = width - this.leftPadding - this.rightPadding - this.thumbWidth;
        this.trackEndX = this.trackLength + this.leftPadding + this.thumbWidth / 2;
        this.trackStartX = this.leftPadding + this.thumbWidth / 2;
        // Maps values to x with float math and then truncates. Example: start 84, length 912, max
        // 12 and leftValue 3 gives 84 + 3·912/12 = 312, and rightValue 12 gives 996.
        this.rightX = (int) (this.trackStartX + (this.rightValue - this.minValue) * this.trackLength / (this.maxValue - this.minValue));
        this.leftX = (int) (this.trackStartX + (this.leftValue - this.minValue) * this.trackLength / (this.maxValue - this.minValue));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        O0000Oo.O00000Oo(canvas, "canvas");
        super.onDraw(canvas);
        // The track sits half a thumb above bottomPadding. Example: height 208, bottomPadding 120
        // and thumb 48 put it at y 64.
        this.trackY = this.getHeight() - this.bottomPadding - this.thumbHeight / 2;
        this.labelTop = this.trackY - this.thumbHeight / 2 - 10;
        // Labels go first so the line and thumbs paint over them.
        this.drawTickLabels(canvas);
        if (this.linePaint == null) {
            this.linePaint = new Paint();
        }

        Paint drawPaint = this.linePaint;
        if (drawPaint != null) {
            drawPaint.setAntiAlias(true);
            drawPaint.setStrokeWidth((float) this.strokeWidth);
            drawPaint.setColor(this.selectedColor);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            // Blue runs between the thumbs and grey runs from the track start to the left thumb
            // and from the right thumb to the track end; all three use a 20 px stroke with round
            // caps.
            canvas.drawLine((float) this.leftX, (float) this.trackY, (float) this.rightX, (float) this.trackY, drawPaint);
            drawPaint.setColor(this.unselectedColor);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine((float) this.trackStartX, (float) this.trackY, (float) this.leftX, (float) this.trackY, drawPaint);
            canvas.drawLine((float) this.rightX, (float) this.trackY, (float) this.trackEndX, (float) this.trackY, drawPaint);
        }

        if (this.bitmapPaint == null) {
            this.bitmapPaint = new Paint();
        }

        // Each thumb is centred on its x and on trackY, and is drawn after the lines so it covers
        // their ends.
        canvas.drawBitmap(this.leftThumbBitmap, (float) (this.leftX - this.thumbWidth / 2), (float) (this.trackY - this.thumbHeight / 2), this.bitmapPaint);
        canvas.drawBitmap(this.rightThumbBitmap, (float) (this.rightX - this.thumbWidth / 2), (float) (this.trackY - this.thumbHeight / 2), this.bitmapPaint);

        if (this.defaultPaint == null) {
            this.defaultPaint = new Paint();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        O0000Oo.O00000Oo(event, "event");
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case 0:
                // A hit means within half a thumb of trackY and of a thumb's x. The right thumb is
                // tested first, so where the thumbs overlap it wins. A tap on the track left of
                // the left thumb, or right of the right thumb, jumps that thumb to the tap; taps
                // between the thumbs change nothing. Example: thumb 48, leftX 312, a tap at x 200
                // on the track moves the left thumb to 200.
                boolean diffY = Math.abs(y - (float) this.trackY) < (float) (this.thumbHeight / 2);
                boolean diffLeftX = Math.abs(x - (float) this.leftX) < (float) (this.thumbWidth / 2);
                boolean diffRightX = Math.abs(x - (float) this.rightX) < (float) (this.thumbWidth / 2);
                if (diffY && diffRightX) {
                    this.draggingRight = true;
                } else if (diffY && diffLeftX) {
                    this.draggingLeft = true;
                } else if (x >= (float) this.trackStartX && x <= (float) (this.leftX - this.thumbWidth / 2) && diffY) {
                    this.leftX = (int) x;
                    this.notifyListener();
                    this.postInvalidate();
                } else if (x <= (float) this.trackEndX && x >= (float) (this.rightX + this.thumbWidth / 2) && diffY) {
                    this.rightX = (int) x;
                    this.notifyListener();
                    this.postInvalidate();
                }
                break;
            // Either case ends any drag without changing the values.
            case 1:
            case 3:
                this.draggingRight = false;
                this.draggingLeft = false;
                break;
            case 2:
                if (this.draggingLeft) {
                    // The minimum gap is the track span divided by maxValue in integer pixels,
                    // which is one value unit when minValue is 0. Example: 912 / 12 = 76 px.
                    // Reaching the gap hands the drag to the other thumb instead of letting the
                    // thumbs cross. Only the left thumb is clamped to trackStartX here, and only
                    // the right thumb to trackEndX below.
                    if (x <= (float) (this.rightX - (this.trackEndX - this.trackStartX) / this.maxValue)) {
                        this.leftX = (int) x;
                        if (this.leftX < this.trackStartX) {
                            this.leftX = this.trackStartX;
                        }

                        this.notifyListener();
                        this.postInvalidate();
                    } else {
                        this.draggingRight = true;
                        this.draggingLeft = false;
                    }
                } else if (this.draggingRight) {
                    if (x >= (float) (this.leftX + (this.trackEndX - this.trackStartX) / this.maxValue)) {
                        this.rightX = (int) x;
                        if (this.rightX > this.trackEndX) {
                            this.rightX = this.trackEndX;
                        }

                        this.notifyListener();
                        this.postInvalidate();
                    } else {
                        this.draggingRight = false;
                        this.draggingLeft = true;
                    }
                }
                break;
            default:
                break;
        }

        // Returning true on every event keeps the rest of the gesture coming to this view; the
        // result of super.onTouchEvent is ignored.
        return true;
    }

    /**
     * Values are stored as unrounded floats, so the next measure pass puts the thumbs back at the
     * same values. The listener runs only after touches, never after measure or construction.
     */
    private final void notifyListener() {
        this.leftValue = this.valueFromX((float) this.leftX);
        this.rightValue = this.valueFromX((float) this.rightX);
        if (this.rangeListener != null) {
            OnRangeListener listener = this.rangeListener;
            if (listener == null) {
                O0000Oo.O000000o();
            }

            listener.onRangeChanged(this.leftValue, this.rightValue);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        O0000Oo.O00000Oo(ev, "ev");
        // Asks the parent not to intercept, so a scrolling parent cannot take over a drag once it
        // reaches this view.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inverse of the mapping in measureWidth. Example: x 312 with start 84, length 912 and max 12
     * gives (312 − 84)·12 / 912 = 3.0.
     */
    private final float valueFromX(float x) {
        return (x - (float) this.trackStartX) * (float) (this.maxValue - this.minValue) / (float) this.trackLength + (float) this.minValue;
    }

    public final int dpToPx(Context context, float dp) {
        O0000Oo.O00000Oo(context, "context");
        Resources resources = context.getResources();
        O0000Oo.O000000o(resources, "context.resources");
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 20 dp at density
        // 2.625 is 52.5, which becomes 53.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5F);
    }

    /**
     * The step is max(1, range / tickCount) in integer math, and the early return avoids dividing
     * by a zero tickCount. Example: max 12 with 5 ticks gives step 2, so labels appear at 0, 2, …,
     * 12, with 不限 in place of 12. When the step does not divide the range, no label lands on the
     * maximum: max 10 with 3 ticks draws 0, 3, 6, 9.
     */
    protected final void drawTickLabels(Canvas canvas) {
        O0000Oo.O00000Oo(canvas, "canvas");
        if (this.tickCount <= 0) {
            return;
        }
        if (this.textPaint == null) {
            this.textPaint = new Paint();
        }

        Paint drawPaint = this.textPaint;
        if (drawPaint != null) {
            drawPaint.setStrokeWidth(1.0F);
            drawPaint.setTextSize((float) this.textSize);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setAntiAlias(true);

            for (int value = this.minValue; value <= this.maxValue; value += Math.max(1, (this.maxValue - this.minValue) / this.tickCount)) {
                // Integer arithmetic before the float conversion. Example: 912·2/12 = 152, so with
                // start 84 the label sits at x 236.
                float x = this.trackStartX + this.trackLength * value / (this.maxValue - this.minValue);
                // Labels are centred on x, with their baseline textOffset plus half a thumb below
                // trackY; 64 + 50 + 24 = 138 in the earlier example.
                int y = this.trackY + this.textOffset + this.thumbHeight / 2;
                drawPaint.setColor(this.labelColor);
                String label;
                if (value == this.maxValue) {
                    label = "不限";
                } else {
                    label = String.valueOf(value);
                }

                canvas.drawText(label, x, (float) y, drawPaint);
            }

        }
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    public final void setOnRangeListener(RangeSelectWidget.OnRangeListener onRangeListener) {
        O0000Oo.O00000Oo(onRangeListener, "onRangeListener");
        this.rangeListener = onRangeListener;
    }

    /**
     * Receives both ends in value units, from minValue to maxValue, as floats that are not rounded
     * to whole steps.
     */
    public interface OnRangeListener {
        void onRangeChanged(float leftValue, float rightValue);
    }
}
