/*
 * Draws a horizontal slider with two thumbs and numeric labels beneath it, and reports the chosen
 * low and high values through RangeListener. Values map linearly onto thumb centre positions
 * between minX and maxX. measureWidth derives that span from the measured width, and onDraw stacks
 * the track, thumbs and labels up from the bottom edge. Touch handling moves leftX and rightX in
 * pixels, and notifyRangeChanged converts them back into lowValue and highValue. The next measure
 * pass uses those values to place the thumbs again. Several formulas divide by maxValue -
 * minValue, so the two must differ.
 */
package cn.branonex.baojia.ui.widget;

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

import cn.branonex.baojia.R;

/**
 * Description：
 *  * 一、重要属性
 *  * 1.最大值 {@link #maxValue}
 *  * 2.最小值 {@link #minValue}
 *  * 3.Item的步长 {@link #segmentCount}
 *  * 4.最小张口步长
 *  * 5.最大值替代字符
 *  * 6.字体大小
 *  * 7.字体颜色
 *  * 8.选中线条颜色
 *  * 9.未选中线条颜色
 *  * 10.线条宽度
 *  * 11.底部Y坐标
 *  * 12.左侧滑块
 *  * 13.右侧滑块
 */

public final class BjRangeSelectWidget extends View {
    /**
     * 1.线条宽度
     */
    private int strokeWidth = 20;
    /**
     * 2.左滑块或右滑块到达的最大值 X 轴坐标
     */
    private int maxX;
    /**
     * 3.左滑块或右滑块到达的最小值
     */
    private int minX;
    /**
     * 4.线条选中部分颜色
     */
    private int activeColor;
    /**
     * 5.线条未选中部分颜色
     */
    private int inactiveColor;
    /**
     * 6.线条（选中未选中部分总长）
     */
    private int trackLength = 400;
    /**
     * 7.底部Y坐标
     */
    private int verticalInset;
    private Paint linePaint;
    /**
     * 8.底部额外留白
     */
    private int bottomPadding;
    /**
     * 9.左滑块的bitmap
     */
    private Bitmap leftBitmap;
    /**
     * 10.右滑块的Bitmap
     */
    private Bitmap rightBitmap;
    private Paint bitmapPaint;
    /**
     * 11.线条及滑块中心Y坐标
     */
    private int centerY;
    /**
     * 12.滑块距离左右填充的padding
     */
    private final int rightPadding;
    private final int leftPadding;
    /**
     * 13.左滑块中心X坐标
     */
    private int leftX;
    /**
     * 14.右滑块中心X坐标
     */
    private int rightX;
    /**
     * 15.滑块高度
     */
    private int bitmapHeight;
    /**
     * 16.滑块宽度
     */
    private int bitmapWidth;
    private Paint unusedPaint;
    /**
     * 17.滑块的bitmap top值
     */
    private int trackTop;
    private int trackBottom;
    private int initialLeft;
    /**
     * 20.刻度进行步长
     */
    private int segmentCount;
    /**
     * 21.刻度值大小
     */
    private int labelTextSize;
    /**
     * 22.刻度文字颜色
     */
    private int labelColor;
    /**
     * 23.刻度值下标距离线条的偏移量
     */
    private int labelOffset;
    /**
     * （左右滑块是否按下）
     */
    private boolean isDraggingLeft;
    /**
     * At most one of the two drag flags is true at a time. MOVE swaps them when a thumb is pushed
     * into the other.
     */
    private boolean isDraggingRight;
    private Paint labelPaint;
    /**
     * 24.回调监听
     */
    private RangeListener rangeListener;
    /**
     * 25.左滑块对应的value
     */
    private float lowValue;
    /**
     * 26.右滑块对应的value
     */
    private float highValue;
    /**
     * 27.最大值
     */
    private int maxValue;
    /**
     * 28.最小值
     */
    private int minValue;

    public BjRangeSelectWidget(Context context) {
        this(context, null);
    }

    public BjRangeSelectWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts with 5 segments and a maxValue of 12, then lets any RangeSelect attributes present in
     * the XML override them. initBitmaps has to run after the attribute loop, because it copies
     * the final maxValue into highValue.
     */
    public BjRangeSelectWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activeColor = getResources().getColor(R.color.bj_common_blue);
        inactiveColor = Color.parseColor("#D0D4DB");
        labelColor = Color.parseColor("#ADB8CC");
        rightPadding = dpToPx(getContext(), 10);
        leftPadding = dpToPx(getContext(), 10);
        minX = leftPadding;
        // This span is only provisional; the first measureWidth call replaces minX and maxX.
        maxX = trackLength + leftPadding;
        maxValue = 12;
        segmentCount = 5;
        labelTextSize = 40;
        labelOffset = 50;
        if (context != null && context.getTheme() != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RangeSelect, defStyle, 0);
            int n = typedArray.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.RangeSelect_range_equal) {
                    segmentCount = typedArray.getInt(attr, 10);
                } else if (attr == R.styleable.RangeSelect_range_bigValue) {
                    maxValue = typedArray.getInteger(attr, 100);
                }
            }
            typedArray.recycle();
        }
        initBitmaps();
    }

    /**
     * Loads the thumb image for both thumbs and shrinks it to 60 percent, then puts the thumbs at
     * the two ends of the full range. For example, a 50 by 50 image becomes 30 by 30. The size is
     * read again after scaling so that measuring, drawing and hit-testing all use the drawn size.
     */
    private void initBitmaps() {
        if (leftBitmap == null) {
            leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bj_icon_range_touch);
        }
        if (rightBitmap == null) {
            rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bj_icon_range_touch);
        }
        if (leftBitmap != null) {
            bitmapHeight = leftBitmap.getHeight();
            bitmapWidth = leftBitmap.getWidth();
        }
        int l = initialLeft;
        int t = trackBottom;
        int r = bitmapWidth;
        int b = bitmapHeight;
        Matrix matrix = new Matrix();
        float scale = 0.6f;
        matrix.postScale(scale, scale);
        // 改变图片大小
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            leftBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, bitmapWidth,
                    bitmapHeight, matrix, true);
            rightBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, bitmapWidth,
                    bitmapHeight, matrix, true);
        }
        if (leftBitmap != null) {
            bitmapHeight = leftBitmap.getHeight();
            bitmapWidth = leftBitmap.getWidth();
        }
        leftX = minX;
        rightX = maxX;
        lowValue = minValue;
        highValue = maxValue;
        // Space kept below the thumbs for the labels. With the defaults this is 0 + 50 + 40 = 90
        // px.
        verticalInset = bottomPadding + labelOffset + labelTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * In every mode the result is at least the room needed for labels, thumb and 10 px, so it may
     * exceed the size in the spec. For example, a 60 px spec with a 30 px thumb yields 90 + 0 + 30
     * + 10 = 130.
     */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height = size;
        if (mode == MeasureSpec.EXACTLY) {
            // 确切值
            height = Math.max(size, verticalInset + bottomPadding + bitmapHeight + 10);
        } else {
            // 宽泛值
            size = verticalInset + bottomPadding + bitmapHeight + 10;
            if (height < size) {
                height = size;
            }
        }
        return height;
    }

    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width = widthMeasureSpec;
        if (mode == MeasureSpec.EXACTLY) {
            // 确切值
            width = Math.max(size, leftPadding + rightPadding + bitmapWidth + bitmapWidth);
        } else {
            // 宽泛值
            width = Math.max(size, leftPadding + rightPadding + bitmapWidth + bitmapWidth);
        }
        // Thumb centres travel trackLength pixels, starting half a thumb inside the left padding.
        // Example: width 500, padding 20 on each side and a 40 px thumb give trackLength 420, minX
        // 40 and maxX 460.
        trackLength = width - leftPadding - rightPadding - bitmapWidth;
        maxX = trackLength + leftPadding + bitmapWidth / 2;
        minX = leftPadding + bitmapWidth / 2;
        // Every measure pass places both thumbs from the current lowValue and highValue.
        rightX = (int) (minX + (highValue - minValue) * trackLength / (maxValue - minValue));
        leftX = (int) (minX + (lowValue - minValue) * trackLength / (maxValue - minValue));
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerY = getHeight() - verticalInset - bitmapHeight / 2;
        trackTop = centerY - bitmapHeight / 2 - 10;
        // Labels are placed relative to centerY, so they must be drawn after centerY is recomputed
        // for the current height.
        drawLabels(canvas);
        if (this.linePaint == null) {
            this.linePaint = new Paint();
        }
        Paint currentLinePaint = this.linePaint;
        if (currentLinePaint != null) {
            Paint paint = currentLinePaint;
            paint.setAntiAlias(true);
            paint.setStrokeWidth((float) strokeWidth);
            paint.setColor(activeColor);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // The active segment between the thumbs is drawn first, then the two outer segments in
            // the inactive colour. Round caps extend each segment half a stroke beyond its
            // endpoints.
            canvas.drawLine((float) leftX, (float) centerY, (float) rightX, (float) centerY, paint);
            paint.setColor(inactiveColor);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine((float) minX, (float) centerY, (float) leftX, (float) centerY, paint);
            canvas.drawLine((float) rightX, (float) centerY, (float) maxX, (float) centerY, paint);
        }
        if (this.bitmapPaint == null) {
            this.bitmapPaint = new Paint();
        }
        // Thumbs are drawn last, centred on leftX and rightX, so they cover the line ends beneath
        // them.
        canvas.drawBitmap(this.leftBitmap, (float) (this.leftX - this.bitmapWidth / 2), (float) (this.centerY - this.bitmapHeight / 2), this.bitmapPaint);
        canvas.drawBitmap(this.rightBitmap, (float) (this.rightX - this.bitmapWidth / 2), (float) (this.centerY - this.bitmapHeight / 2), this.bitmapPaint);
        if (this.unusedPaint == null) {
            this.unusedPaint = new Paint();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (rangeListener != null) {
                    rangeListener.onPress();
                }
                // inX tests the vertical distance from the track centre. The right thumb is
                // checked first, so when the thumbs overlap a press always grabs the right one.
                boolean inX = Math.abs(y - (float) centerY) < (float) (bitmapHeight / 2);
                boolean inLeft = Math.abs(x - (float) leftX) < (float) (bitmapWidth / 2);
                boolean inRight = Math.abs(x - (float) rightX) < (float) (bitmapWidth / 2);
                if (inX && inRight) {
                    // 点击了右边按钮
                    isDraggingRight = true;
                } else if (inX && inLeft) {
                    // 点击了左边按钮
                    isDraggingLeft = true;
                } else if (x >= (float) minX && x <= (float) (leftX - bitmapWidth / 2) && inX) {
                    // A press on the track to the left of the left thumb jumps that thumb to the
                    // touch point. The next branch does the same for the right thumb.
                    leftX = (int)x;
                    notifyRangeChanged();
                    postInvalidate();
                } else if (x <= (float) maxX && x >= (float) (rightX + bitmapWidth / 2) && inX) {
                    rightX = (int)x;
                    notifyRangeChanged();
                    postInvalidate();
                }
                break;
            // UP and CANCEL end any drag and report whatever values notifyRangeChanged or setRange
            // last stored.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 松开按钮时置放为false
                isDraggingRight = false;
                isDraggingLeft = false;
                if (rangeListener != null) {
                    rangeListener.onRelease(lowValue, highValue);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDraggingLeft) {
                    // Keeps the left thumb at least trackLength / maxValue pixels left of the
                    // right one, for example 420 / 12 = 35 px. Pushing past that point hands the
                    // drag to the right thumb instead of letting the thumbs cross.
                    if (x <= (float) (rightX - (maxX - minX) / maxValue)) {
                        leftX = (int)x;
                        if (leftX < minX) {
                            leftX = minX;
                        }
                        notifyRangeChanged();
                        postInvalidate();
                    } else {
                        isDraggingRight = true;
                        isDraggingLeft = false;
                    }
                } else if (isDraggingRight) {
                    // Mirror of the left rule: the right thumb stays one value unit clear of the
                    // left thumb, or the drag switches over to the left thumb.
                    if (x >= (float) (leftX + (maxX - minX) / maxValue)) {
                        rightX = (int)x;
                        if (rightX > maxX) {
                            rightX = maxX;
                        }
                        notifyRangeChanged();
                        postInvalidate();
                    } else {
                        isDraggingRight = false;
                        isDraggingLeft = true;
                    }
                }
                break;
        }
        // Always consumes the event, so MOVE and UP keep arriving after a DOWN even when it missed
        // both thumbs.
        return true;
    }

    /**
     * Runs after every thumb move, so lowValue and highValue always match the last pixel positions
     * that onRelease and the next measure pass read.
     */
    private void notifyRangeChanged() {
        lowValue = pixelToValue((float)leftX);
        highValue = pixelToValue((float)rightX);
        if (rangeListener != null) {
            rangeListener.onChange(lowValue, highValue);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept the gesture, so a scrolling parent cannot take over
        // a horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inverse of the layout mapping. With minX 40, trackLength 420 and values 0 to 12, x = 250
     * gives 210 * 12 / 420 = 6. Values between ticks stay fractional.
     */
    private float pixelToValue(float x) {
        return (float) minValue + ((x - (float) minX) * (float) (maxValue - minValue) / (float) trackLength);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, 10 dp at density 2.75
     * is 27.5, which becomes 28.
     */
    public final int dpToPx(Context context, float dp) {
        Resources res = context.getResources();
        return (int) (dp * res.getDisplayMetrics().density + 0.5F);
    }

    /**
     * Draws segments step values, so you see where you are dragging.
     */
    protected final void drawLabels(Canvas canvas) {
        // A zero or negative segmentCount draws no labels, which also keeps the step calculation
        // below from dividing by zero.
        if (segmentCount <= 0) {
            return;
        }
        if (labelPaint == null) {
            labelPaint = new Paint();
        }
        Paint textPaint = labelPaint;
        if (textPaint != null) {
            textPaint.setStrokeWidth((float) 1.0);
            textPaint.setTextSize((float) labelTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            // The step is the integer division range / segmentCount, never below 1. Values 0 to 12
            // with 5 segments step by 2 and label 0, 2, …, 12. With 0 to 100 and 3 segments the
            // labels are 0, 33, 66, 99, so maxValue is never reached and its replacement text is
            // never drawn.
            for (int i = minValue; i <= maxValue; i += Math.max(1, (maxValue - minValue) / segmentCount)) {
                String text = String.valueOf(i);
                float xPos = (float) (minX + trackLength * i / (maxValue - minValue));
                // The half-thumb terms cancel against centerY, so the baseline works out to
                // getHeight() - bottomPadding - labelTextSize.
                int yPos = centerY + labelOffset + bitmapHeight / 2;
                textPaint.setColor(labelColor);
                if (i == maxValue) {
                    text = "不限";
                }
                canvas.drawText(text, xPos, (float) yPos, textPaint);
            }
        }
    }

    /**
     * Only one listener is kept. A later call replaces it, and null turns callbacks off.
     */
    public final void setOnRangeListener(RangeListener onRangeListener) {
        this.rangeListener = onRangeListener;
    }

    /**
     * Takes the values as text and places each thumb at minX + trackLength * v / maxValue. For
     * example, "6" with trackLength 400 and maxValue 12 lands 200 px right of minX. A parse
     * failure is swallowed; both thumbs stay where they were and no callback fires.
     */
    public final void setRange(String xLow, String xBig) {
        try {
            float low = Float.parseFloat(xLow);
            float high = Float.parseFloat(xBig);
            leftX = (int) ((float)trackLength*(low / (float) maxValue) + minX);
            rightX = (int) ((float)trackLength*(high / (float) maxValue) + minX);
            // Storing the values keeps onRelease and later measure passes consistent with the new
            // thumb positions.
            lowValue = low;
            highValue = high;
            if (rangeListener != null) {
                rangeListener.onChange(low, high);
            }
        } catch (Exception ignored) {

        }
        postInvalidate();
    }

    /**
     * 数据，回调接口
     */
    public interface RangeListener {
        /**
         * onPress fires on every DOWN, including one that lands on neither a thumb nor the track.
         */
        void onPress();
        /**
         * Receives fractional values while dragging, and the parsed values when setRange is
         * called.
         */
        void onChange(float xLow, float xBig);
        void onRelease(float xLow, float xBig);
    }
}
