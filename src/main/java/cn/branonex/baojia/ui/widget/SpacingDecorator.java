package cn.branonex.baojia.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Lays out the gaps between a RecyclerView's items (see SpacesItemDecoration). */
interface SpacingDecorator {

    void draw(Canvas canvas, RecyclerView parent, RecyclerView.State state);

    void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);
}
