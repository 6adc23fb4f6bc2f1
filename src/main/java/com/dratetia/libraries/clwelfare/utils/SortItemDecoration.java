/*
 * Draws a 1 dp light grey rectangle outline around each attached child of the RecyclerView.
 * Because it overrides onDraw, the outlines are painted before the items, so opaque item
 * backgrounds cover the inner half of each stroke. Children without an adapter position, or whose
 * adapter view type is 2, get no outline.
 */
package com.dratetia.libraries.clwelfare.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratetia.support.common.util.DensityUtils;

public class SortItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Paint dividerPainter = new Paint();
        dividerPainter.setColor(Color.parseColor("#e8e8e8"));
        dividerPainter.setStrokeWidth(DensityUtils.dpToPx(1.0F));

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (childCount != 0) {
                View view = parent.getChildAt(i);
                // NO_POSITION is returned for views no longer bound to an adapter item, such as
                // ones being removed, so the adapter is not asked about them.
                int position = parent.getChildAdapterPosition(view);
                // view type 2 items get no border
                if (position != RecyclerView.NO_POSITION
                        && parent.getAdapter().getItemViewType(position) != 2) {

                    // getX and getY include translation, so the outlines follow items while they
                    // animate.
                    float left = view.getX();
                    float top = view.getY();
                    int width = view.getWidth();
                    int height = view.getHeight();

                    float right = left + width;
                    float buttom = top + height;

                    c.drawLine(left, top, right, top, dividerPainter);
                    c.drawLine(left, top, left, buttom, dividerPainter);
                    c.drawLine(right, top, right, buttom, dividerPainter);
                    c.drawLine(left, buttom, right, buttom, dividerPainter);

                }
            } else {
                return;
            }
        }
    }
}
