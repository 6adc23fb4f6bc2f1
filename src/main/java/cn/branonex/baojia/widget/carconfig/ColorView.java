/*
 * Draws a list of colors as a wrapping grid of equally spaced squares. setData stores the list and
 * asks for a redraw. onMeasure sets the height to fit as many rows as the width needs. onDraw
 * walks the list left to right and starts a new row whenever the next square would cross the right
 * padding. rowIndex and columnIndex carry the drawing position across loop iterations and are
 * reset after each pass.
 */
package cn.branonex.baojia.widget.carconfig;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorView extends View {
    private Paint paint;
    private List<Integer> colors = new ArrayList<>();

    private int padding = 10;
    private int cellSize = 30;
    private int cellLeft;
    private int cellTop;
    private int cellRight;
    private int cellBottom;
    private int viewWidth = 0;

    private int rowIndex = 0;
    private int columnIndex = 0;

    public ColorView(Context context) {
        super(context);
        initView(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context){
        paint = new Paint();

        padding = DimensionUtils.dpToPixels(10.0F);
        cellSize = DimensionUtils.dpToPixels(30.0F);
        cellLeft = padding;
        cellTop = padding;
        // cellRight and cellBottom equal cellSize, not padding plus cellSize, so each square is
        // cellSize minus padding wide and the padding becomes the gap: at 10 and 30 pixels the
        // first square spans 10 to 30 and the second 40 to 60.
        cellRight = cellSize;
        cellBottom = cellSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (viewWidth > 0) {
            // Columns per row are (width minus padding) divided by cellSize, rounded down; with
            // width 100, padding 10 and cellSize 30 that is 3, so 7 colors need 3 rows and a
            // height of 3 × 30 + 10 = 100. An empty list gives just the padding.
            int h = (int) Math.ceil(colors.size() / (double)((viewWidth - padding) / cellSize)) * cellSize + padding;
            setMeasuredDimension(viewWidth, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width is unknown until the first measure pass, so nothing is drawn before it.
        if (viewWidth == 0)
            return;

        for (int i : colors) {
            // Gives the same column count as onMeasure: with the numbers above, a fourth square
            // would end at 120, past 90, so it starts a new row.
            if (cellRight + (cellSize * columnIndex) > viewWidth - padding) {
                columnIndex = 0;
                rowIndex++;
            }

            paint.setColor(i);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(cellLeft + (cellSize * columnIndex), cellTop + (cellSize * rowIndex), cellRight + (cellSize * columnIndex), cellBottom + (cellSize * rowIndex), paint);

            // Outlines the same square in translucent black over the fill.
            paint.setColor(0x88000000);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(cellLeft + (cellSize * columnIndex), cellTop + (cellSize * rowIndex), cellRight + (cellSize * columnIndex), cellBottom + (cellSize * rowIndex), paint);
            columnIndex++;
        }

        // Resetting here makes every redraw start again from the top-left cell.
        columnIndex = 0;
        rowIndex = 0;
    }

    public void setData(List<Integer> colors) {
        // The list reference is kept as given, so later changes by the caller show on the next
        // draw; invalidate only redraws, and the height follows the new size on the next measure
        // pass.
        this.colors = colors;
        invalidate();
    }
}
