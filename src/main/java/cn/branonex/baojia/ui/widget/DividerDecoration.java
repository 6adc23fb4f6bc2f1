/*
 * Separates RecyclerView rows with a one-pixel line in the divider colour from resources.
 * getItemOffsets reserves that pixel below each row, and onDraw fills the gap with a rectangle
 * spanning the list's horizontal padding bounds.
 */
package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.baojia.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight = 1;
    private Paint dividerPaint;

    public DividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.bj_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // The loop stops one short of childCount, so the last visible row keeps its one-pixel gap
        // but gets no line drawn in it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, dividerPaint);
        }

    }
}
