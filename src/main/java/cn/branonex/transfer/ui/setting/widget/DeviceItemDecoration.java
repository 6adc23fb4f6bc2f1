/*
 * Draws light gray dividers between RecyclerView rows. getItemOffsets reserves space above the
 * first row and below the rows, and onDrawOver paints into that space after the children are
 * drawn. When lastDividerHidden is set, the final item is treated as outside the section: the row
 * before it gets the full-width closing line, and the final item gets no space and no line below
 * it.
 */
package cn.branonex.transfer.ui.setting.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DeviceItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider = new ColorDrawable(Color.parseColor("#E8E8E8"));
	private int dividerHeight = 1;
	private boolean lastDividerHidden;

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int position = params.getViewAdapterPosition();
			// With 5 items, the section's last row is position 3 if lastDividerHidden is true and
			// position 4 if it is false.
			boolean isSectionLast = position == parent.getAdapter().getItemCount() - 1 - (lastDividerHidden ? 1 : 0);
			boolean isGlobalLast = position == parent.getAdapter().getItemCount() - 1;
			int paddingLeft = child.getPaddingLeft();
			// The first row also gets a full-width line above it, drawn in the top offset that
			// getItemOffsets reserves for position 0.
			if(position == 0) {
				divider.setBounds(child.getLeft(), child.getTop() - dividerHeight, child.getRight(), child.getTop());
				divider.draw(c);
			}
			// The row that closes the section gets a full-width line, not an indented one.
			if(isSectionLast) {
				divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight);
				divider.draw(c);
			} else if(!isSectionLast && !(lastDividerHidden & isGlobalLast)){
				// inner dividers are indented by the child's left padding
				divider.setBounds(child.getLeft() + paddingLeft, child.getBottom(), child.getRight(), child.getBottom() + dividerHeight);
				divider.draw(c);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
		int position = params.getViewAdapterPosition();
		boolean isGlobalLast = position == parent.getAdapter().getItemCount() - 1;

		if(position == 0) {
			// Position 0 reserves space both above and below, matching the two lines onDrawOver
			// can draw for it.
			outRect.set(0, dividerHeight, 0, dividerHeight);
		} else if(lastDividerHidden & isGlobalLast) {
			// no divider space below the last item
		} else {
			outRect.set(0, 0, 0, dividerHeight);
		}
	}
}
