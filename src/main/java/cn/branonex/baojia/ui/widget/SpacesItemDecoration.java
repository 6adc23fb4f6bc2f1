/*
 * Adds spacing around RecyclerView items by delegating both offset computation and drawing to one
 * spacing decorator, built lazily on whichever of onDraw or getItemOffsets runs first and then
 * reused for every later call.
 */
package cn.branonex.baojia.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stays null until first needed; once built it is kept, so a later change of layout manager
     * does not rebuild it.
     */
    private SpacingDecorator spacer;

    private int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;

    public SpacesItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (spacer == null) {
            spacer = createSpacer(parent.getLayoutManager());
        }
        spacer.draw(c, parent, state);
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (spacer == null) {
            spacer = createSpacer(parent.getLayoutManager());
        }

        // The decorator fills outRect with this item's insets, which RecyclerView reserves around
        // the child during layout.
        spacer.computeOffsets(outRect, view, parent, state);
    }

    private SpacingDecorator createSpacer(RecyclerView.LayoutManager layoutManager) {
        return new ListSpacingDecorator(horizontalSpacing, verticalSpacing, spanCount);
    }

}
