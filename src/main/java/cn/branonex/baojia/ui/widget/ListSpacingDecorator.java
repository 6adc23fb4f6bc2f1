package cn.branonex.baojia.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of a list laid out in rows of spanCount items (a spanCount of 0 or 1 is one item a row):
 * horizontalSpacing between the items of a row, verticalSpacing between rows; none after the
 * last item of a row or before the first row.
 */
class ListSpacingDecorator implements SpacingDecorator {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int spanCount;

    ListSpacingDecorator(int horizontalSpacing, int verticalSpacing, int spanCount) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void draw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (spanCount <= 1) {
            // One item a row: a horizontal list gets the gap on the right, a vertical one below.
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            boolean horizontal = lm != null && lm.canScrollHorizontally();
            int count = state.getItemCount();
            if (position < count - 1) {
                if (horizontal) {
                    outRect.right = horizontalSpacing;
                } else {
                    outRect.bottom = verticalSpacing;
                }
            }
            return;
        }
        int column = position % spanCount;
        if (column < spanCount - 1) {
            outRect.right = horizontalSpacing;
        }
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }
}
