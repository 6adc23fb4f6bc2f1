/*
 * Gives a two-column RecyclerView grid its item spacing: every item gets a top gap, and the parity
 * of its adapter position decides which side gets the full gap.
 */
package cn.branonex.baojia.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @des 列表item间隔
 */
public class BjRecDivider extends RecyclerView.ItemDecoration {
    private int spacing;
    private int position;

    public BjRecDivider(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
        // Even positions get the full gap on the outer left and half on the right; odd positions
        // get the mirror. With spacing 20 that gives 20 at each edge and 10 + 10 between the
        // columns. A position of -1 gives -1 % 2 == -1, so neither branch runs.
        position = parent.getChildAdapterPosition(view);
        // 设置间距
        if (position % 2 == 0) { // 最外层的左边
            outRect.left = spacing;
            outRect.right = spacing / 2;
        }

        if (position % 2 == 1) { //最外层的右边
            outRect.left = spacing / 2;
            outRect.right = spacing;
        }
    }
}
