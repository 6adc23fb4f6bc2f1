/*
 * Draws a two-thumb horizontal price range selector and turns touches into a selected minimum and
 * maximum. Thumb positions are kept as fractions from 0 to 1 (normalizedMin, normalizedMax). They
 * are converted to pixels for drawing and hit tests, and to integer values within
 * minValue..maxValue for callers. onTouchEvent picks a thumb on press, moves it through moveThumb
 * while dragging, and on release fires the show and data listeners; the show listener also fires
 * on each move. The stored maxValue is one above the configured top, and only the two fractions
 * survive instance-state saving.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import cn.branonex.baojia.R;

import com.dratetia.support.util.DimensionUtils;
import com.dratetia.support.common.utils.Logger;

/**
 * 价格选择控件
 */
public class PriceSelectRangeBar extends ImageView {

    /**
     * MAX and MIN name the thumb being dragged. BOTH means the press landed away from both thumbs:
     * moves then change nothing, and the release snaps the selection to a ten-wide window around
     * the touch point.
     */
    private enum Thumb {
        MAX, MIN, BOTH
    }

    //手指按下的位置
    private float downX;

    //绝对值上限
    private int absoluteMax;
    //绝对值下限
    private int absoluteMin;

    //范围上限
    private int maxValue;
    //范围下限
    private int minValue;

    private int step = 10;

    /**
     * Thumb positions as fractions of the track, 0 at the left end and 1 at the right; the setters
     * keep normalizedMin <= normalizedMax.
     */
    private double normalizedMin;
    private double normalizedMax;

    private static final int inactiveColor = Color.parseColor("#d9d9d9");
    private static final int activeColor = Color.parseColor("#3aaffd");

    private int thumbRadius;
    /**
     * Set on press or after the slop is passed, and cleared on release or cancel; while set, every
     * move is applied to the pressed thumb.
     */
    private boolean isDragging;

    /**
     * Horizontal inset of the track ends. It stays 0 until the first onDraw sets it to thumbRadius
     * + 8, so any pixel conversion before that uses the full width.
     */
    private float paddingX;
    /**
     * Distance from the track bottom to the tick label baseline: text size plus 8dp plus the
     * bottom gap.
     */
    private int labelHeight;
    private float labelGap;

    private Thumb pressedThumb = null;
    private boolean showTick;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int labelTextSize;
    private int labelBottomGap;
    private RectF trackRect;


    private int touchSlop;
    private float prevTouchX;

    private int activePointerId = 255;

    public PriceSelectRangeBar(Context context) {
        super(context);
        init(context, null);
    }

    public PriceSelectRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PriceSelectRangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            applyDefaults();
        } else {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Clbaojia_RangeSeekBar, 0, 0);

            // The stored upper bound is one step above the configured maximum, as in setRange.
            // getMaxToShow and the right tick label take the 1 back off.
            maxValue = array.getInt(R.styleable.Clbaojia_RangeSeekBar_maxValue, 100) + 1;
            minValue = array.getInt(R.styleable.Clbaojia_RangeSeekBar_minValue, 0);
            showTick = array.getBoolean(R.styleable.Clbaojia_RangeSeekBar_showTick, false);
            array.recycle();
        }

        // The thumbs start at the two ends, so the whole range is selected. Max is set first
        // because the min setter clamps against normalizedMax, which is still 0 here.
        setNormalizedMaxValue(1d);
        setNormalizedMinValue(0d);

        // make the bar focusable
        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        labelGap = DimensionUtils.dpToPixels(8);
        labelTextSize = DimensionUtils.dpToPixels(14);
        labelBottomGap = DimensionUtils.dpToPixels(8);
        thumbRadius = DimensionUtils.dpToPixels(10);
        float rectangleHeight = DimensionUtils.dpToPixels(2);
        labelHeight = labelTextSize + DimensionUtils.dpToPixels(8) + labelBottomGap;
        // Only top and bottom matter here: they centre a 2dp track on y = thumbRadius, the thumbs'
        // centre line. left and right are rewritten on every draw because the width is still 0 at
        // this point.
        trackRect = new RectF(paddingX, thumbRadius - rectangleHeight / 2, getWidth() - paddingX, thumbRadius + rectangleHeight / 2);
    }

    /**
     * Used when the view is built without XML attributes: range 0 to 100 (stored as 101), with
     * tick labels shown.
     */
    private void applyDefaults() {
        maxValue = 100 + 1;
        minValue = 0;

        showTick = true;
    }

    /**
     * 设置显示范围
     * @param max
     * @param min
     */
    public void setRange(int max, int min){
        // A rejected range keeps the old bounds. Changing the range does not move the thumbs, so
        // the same fractions map to new values.
        if(max < min){
            Logger.e("max must greater than or equal to min, ignore!");
        }else{
            //这里将操作的范围多设置 1 格出来
            //在后面的显示代码里再显示最后一格
            maxValue = max + 1;
            minValue = min;
        }
    }

    /**
     * 设置显示绝对值范围
     * @param max
     * @param min
     */
    public void setAbsoluteRange(int max, int min){
        if(max < min){
            Logger.e("max must greater than or equal to min, ignore!");
        }else{
            absoluteMax = max;
            absoluteMin = min;
        }
    }

    public int getAbsoluteMin(){
        return absoluteMin;
    }

    public int getAbsoluteMax(){
        return absoluteMax;
    }

    /**
     * 设置步进值
     * @param step
     */
    public void setStep(int step){

        if(step < 1){
            Logger.e("step must greater than 1!");
        }else{
            this.step = step;
        }
    }

    /**
     * Sets normalized max value to selector. (min value is always 0).
     *
     * @param value the new max value to set. This will be clamped to [min...1]
     */
    public void setNormalizedMaxValue(double value) {
        // Example: with normalizedMin 0.3, a value of 0.1 becomes 0.3 and 1.4 becomes 1.
        normalizedMax = Math.max(0, Math.min(1, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Sets normalized min value to selector. (max value is always 1).
     *
     * @param value the new min value to set. This will be clamped to [0...max]
     */
    public void setNormalizedMinValue(double value) {
        // thumb的位置 0...最大值
        normalizedMin = Math.max(0, Math.min(1, Math.min(value, normalizedMax)));
        invalidate();
    }

    /**
     * 重置当前选中值
     */
    public void resetRange(){
        setNormalizedMaxValue(1d);
        setNormalizedMinValue(0d);
    }

    /**
     * 设置最小选中值
     * @param value
     */
    public void setSelectedMinValue(int value) {
        // in case maxValue == minValue, avoid division by zero when normalizing.
        if((maxValue - minValue) == 0){
            setNormalizedMinValue(0d);
        }else{
            // Example: 25 in the range 0..101 gives about 0.2475, which the setter then caps at
            // normalizedMax.
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * 设置最大选中值
     * @param value
     */
    public void setSelectedMaxValue(int value) {
        // in case maxValue == minValue, avoid division by zero when normalizing.
        if ((maxValue - minValue) == 0 ) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    /**
     * 获取最大范围
     * @return
     */
    public int getMax() {
        return maxValue;
    }

    /**
     *  获取最小范围
     *
     * @return min value
     */
    public int getMin() {
        return minValue;
    }

    /**
     * 获取最大选中值
     * @return
     */
    public int getSelectedMaxValue() {
        // Example: normalizedMax 0.5 with range 0..101 gives 50.5, returned as 50.
        return normalizedToValue(normalizedMax);
    }

    /**
     * 获取最小选中值
     * @return
     */
    public int getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    /**
     * 划动时调用
     */
    public interface OnPriceChangedListener {
        void onPriceChanged(PriceSelectRangeBar bar, int maxValue, int minValue);
    }

    /**
     * showListener hears every move and the release, for live display; dataListener hears only the
     * release.
     */
    private OnPriceChangedListener showListener, dataListener;

    public void setOnPriceChangedListenerForShow(OnPriceChangedListener listener) {
        this.showListener = listener;
    }

    public void setOnPriceChangedListenerForData(OnPriceChangedListener listener) {
        this.dataListener = listener;
    }

    private int normalizedToValue(double normalized) {
        double v = minValue + normalized * ((double) maxValue - minValue);
        // Rounds to two decimals before the int cast truncates. A product like 49.9999 from
        // floating-point error therefore becomes 50 rather than 49, while 50.5 still truncates to
        // 50.
        return (int) (Math.round(v * 100) / 100d);
    }

    // Converts a value in the central 0d-1d scale to its normalized counterpart
    private double valueToNormalized(int value) {
        if (0 != maxValue - minValue) {
            // Inverse of normalizedToValue. Values outside the range give fractions outside 0..1,
            // which the normalized setters clamp.
            return (value - minValue) / (double) (maxValue - minValue);
        } else {
            // prevent division by zero, simply return 0.
            return 0d;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so the events go on to other handlers.
        if (!isEnabled())
            return false;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // On ACTION_DOWN this is the only pointer's id. Later events look its index up by
                // id because indexes shift as fingers come and go.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);

                final int pointerIndex = event.findPointerIndex(activePointerId);
                downX = event.getX(pointerIndex);
                prevTouchX = event.getX(pointerIndex);

                // closestThumb answers MIN, MAX, or BOTH when neither thumb is in reach.
                pressedThumb = closestThumb(downX);

                if (pressedThumb == null) return super.onTouchEvent(event);
                setPressed(true);
                invalidate();
                startDrag();
                moveThumb(event);
                // Keeps a scrolling parent from taking over the gesture once a thumb is grabbed.
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (isDragging) {
                        moveThumb(event);
                    } else {
                        final int activeXIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(activeXIndex);

                        // Outside a drag, motion only starts one after the finger has moved more
                        // than the system touch slop from downX.
                        if (Math.abs(x - downX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            startDrag();
                            moveThumb(event);
                            disallowParentIntercept();
                        }
                    }

                    if (showListener != null) {
                        showListener.onPriceChanged(this, getSelectedMaxValue(), getSelectedMinValue());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    moveThumb(event);
                    if (pressedThumb == Thumb.BOTH) {
                        final int activeXIndex = event.getPointerCount() - 1;
                        activePointerId = event.getPointerId(activeXIndex);
                        final float x = event.getX(event.findPointerIndex(activePointerId));
                        // Snaps the release point to a value ending in 5. Example: 47 becomes 45,
                        // giving 40..50; 50 becomes 45 through the multiple-of-10 step, also
                        // giving 40..50; a touch near 3 becomes 0, then -5, then 5, giving 0..10.
                        int move = normalizedToValue(pixelToNormalized(x)) / 5 * 5;
                        // 对齐到以 5 结尾的值，区间为前后各 5
                        if (move % 10 == 0) {
                            move -= 5;
                        }
                        if (move < 5) {
                            move = 5;
                        }

                        // Order matters because each setter clamps against the other fraction.
                        // When the window moves right past the old max, max is raised first so the
                        // new min is not capped by the old max. When it moves left, min is lowered
                        // first so the new max is not held up by the old min.
                        if (move > getSelectedMaxValue()) {
                            setSelectedMaxValue(move + 5);
                            setSelectedMinValue(move - 5);
                        } else {
                            setSelectedMinValue(move - 5);
                            setSelectedMaxValue(move + 5);
                        }
                    }
                    stopDrag();
                    setPressed(false);
                } else {
                    //消费一次事件
                    startDrag();
                    // With no drag in progress, the release point is still applied once as a
                    // single move.
                    moveThumb(event);
                    //结束拖拽
                    stopDrag();
                }
                // Clearing the thumb ends the gesture; both listeners then receive the final
                // values.
                pressedThumb = null;
                invalidate();
                if (showListener != null) {
                    showListener.onPriceChanged(this, getSelectedMaxValue(), getSelectedMinValue());
                }
                if (dataListener != null) {
                    dataListener.onPriceChanged(this, getSelectedMaxValue(), getSelectedMinValue());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the active pointer, and its x becomes the new reference for
                // the slop check.
                final int index = event.getPointerCount() - 1;
                downX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                switchActivePointer(event);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    stopDrag();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    private void switchActivePointer(MotionEvent ev) {
        // Index of the finger that lifted. If it was the active one, control passes to pointer 0,
        // or to pointer 1 when pointer 0 is the one lifting.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void startDrag() {
        isDragging = true;
    }

    private void stopDrag() {
        isDragging = false;
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveThumb(MotionEvent ev) {
        final float x = ev.getX(ev.findPointerIndex(activePointerId));

        // Determine the direction of movement
        final boolean moveToLeft = x - prevTouchX < 0;
        prevTouchX = x;

        // valueToNormalized(maxValue) is 1, so the min thumb follows any x up to the right track
        // end; the max thumb follows only at or to the right of the pixel for value 2.
        if (Thumb.MIN.equals(pressedThumb) && x <= normalizedToPixel(valueToNormalized(maxValue))) {
            setNormalizedMinValue(pixelToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb) && x >= normalizedToPixel(valueToNormalized(2))) {
            setNormalizedMaxValue(pixelToNormalized(x));
        }

        // min 小于 max
        if (Thumb.MIN.equals(pressedThumb) && !moveToLeft) {
            // Keeps a gap of at least 2 between the selected values. Moving the min thumb right to
            // within 2 of max pushes max to min + 2, and moving the max thumb left pulls min to
            // max - 2. Example: with max at 50, dragging min to 49 sets max to 51.
            int nSelectedMax = getSelectedMaxValue();
            int nValue = normalizedToValue(pixelToNormalized(x));
            if (nSelectedMax - nValue < 2) {
                setSelectedMaxValue(getSelectedMinValue() + 2);
            }
        } else if (Thumb.MAX.equals(pressedThumb) && moveToLeft) {
            int nValue = normalizedToValue(pixelToNormalized(x));
            if (nValue - getSelectedMinValue() < 2) {
                setSelectedMinValue(getSelectedMaxValue() - 2);
            }
        }
    }
    /**
     * Decides which thumb is touched by the given x-coordinate.
     *
     * @param touchX the x-coordinate of a touch event
     * @return the pressed thumb, or BOTH if no thumb is near
     */
    private Thumb closestThumb(float touchX) {

        // minThumbPressed is true near the max thumb and maxThumbPressed near the min thumb; the
        // returns below follow the positions they test.
        boolean minThumbPressed = isNearThumb(touchX, normalizedMax);
        boolean maxThumbPressed = isNearThumb(touchX, normalizedMin);

        // When both thumbs are in reach, as when they overlap, a touch in the right half of the
        // view picks MIN and one in the left half picks MAX. The chosen thumb is thus the one with
        // room to move away from that end.
        if (minThumbPressed && maxThumbPressed) {
            float middleSelectedValue = touchX / getWidth();
            return (middleSelectedValue > .5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            return Thumb.MAX;
        } else if (maxThumbPressed) {
            return Thumb.MIN;
        } else {
            return Thumb.BOTH;
        }
    }

    private boolean isNearThumb(float touchX, double normalizedThumbValue) {
        float pixelX = normalizedToPixel(normalizedThumbValue);
        // The hit area is thumbRadius plus 20 pixels on either side of the thumb centre.
        return Math.abs(touchX - pixelX) <= thumbRadius + 20;
    }

    /**
     * Converts a normalized value to a Pixel position in regard to the currently used sliderrange.
     *
     * @param normalizedThumbValue The normalized value to convert to pixel position.
     * @return The converted pixel position.
     */
    private float normalizedToPixel(double normalizedThumbValue) {
        // Example: width 300 and paddingX 18 map 0.5 to 18 + 264 * 0.5 = 150.
        return (float) (paddingX + (getWidth() - 2 * paddingX) * normalizedThumbValue);
    }

    /**
     * Converts a pixel position to its normalized position in regard to the currently used sliderrange.
     *
     * @param screenCoord The pixel position to convert to normalized position.
     * @return The converted normalized position.
     */
    private double pixelToNormalized(float screenCoord) {
        // A track width of zero or less gives 0 instead of a division. Otherwise x is clamped, so
        // touches beyond the ends pin to 0 or 1.
        if (getWidth() <= 2 * paddingX) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = (screenCoord - paddingX) / (getWidth() - 2 * paddingX);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width takes the offered size, or 200 pixels when the parent leaves it unspecified.
        // Height asks for the thumb diameter plus 30dp for labels, shrinking to the offered size
        // when that is smaller.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = thumbRadius * 2 + DimensionUtils.dpToPixels(30);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);

        // 绘制tick
        paddingX = thumbRadius + 8;
        if (showTick) {
            canvas.drawText(String.valueOf(minValue), paddingX, labelHeight + trackRect.bottom, paint);
            // When the absolute ceiling is above the shown top, the top label reads like "100+".
            // It is centred half its width from the right edge so it ends flush with the view.
            if (absoluteMax > maxValue - 1) {
                String maxTag = String.valueOf(maxValue - 1) + "+";
                float maxLabelWidth = paint.measureText(maxTag);
                canvas.drawText(maxTag, getWidth() - maxLabelWidth * 0.5f, labelHeight + trackRect.bottom, paint);
            } else {
                canvas.drawText(String.valueOf(maxValue - 1), getWidth() - paddingX, labelHeight + trackRect.bottom, paint);
            }
            // Nine inner labels are spaced width/11 apart from paddingX, each stepping by the span
            // over 10, rounded. Example: range 0..101 gives a step of 10 and labels 10 to 90.
            int len = getWidth()/11;
            for (int i = 1; i < 10; ++i) {
                int gapValue = Math.round((maxValue - minValue) / 10f) * i + minValue;
                canvas.drawText(String.valueOf(gapValue), paddingX + i * len, labelHeight + trackRect.bottom, paint);
            }
        }

        // The grey full track is drawn first, then the blue selected segment over it. The paint
        // stays blue for both thumb circles, centred on y = thumbRadius.
        paint.setColor(inactiveColor);
        // draw seek bar background line
        trackRect.left = paddingX;
        trackRect.right = getWidth() - paddingX;
        canvas.drawRect(trackRect, paint);
        // draw seek bar active range line
        trackRect.left = normalizedToPixel(normalizedMin);
        trackRect.right = normalizedToPixel(normalizedMax);
        paint.setColor(activeColor);
        canvas.drawRect(trackRect, paint);

        // draw maximum thumb
        canvas.drawCircle(normalizedToPixel(normalizedMax), thumbRadius, thumbRadius, paint);
        // draw minimum thumb
        canvas.drawCircle(normalizedToPixel(normalizedMin), thumbRadius, thumbRadius, paint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // Only the fractions are saved, not the range, so after restore the same fractions map
        // onto whatever range is then set.
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MAX", normalizedMax);
        bundle.putDouble("MIN", normalizedMin);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        final Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        // Assigned directly, without the setters' clamping or an invalidate.
        normalizedMax = bundle.getDouble("MAX");
        normalizedMin = bundle.getDouble("MIN");
    }

    /**
     * 获取显示的最大值
     * @return
     */
    public int getMaxToShow() {
        // Undoes the +1 stored in maxValue, giving 0 when maxValue is 1 or less.
        if (maxValue > 1) {
            return maxValue - 1;
        } else {
            return 0;
        }
    }
}
