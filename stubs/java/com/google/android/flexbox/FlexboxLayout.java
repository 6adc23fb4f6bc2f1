// Stand-in of the outside library "Flexbox" (com.google.android.flexbox) for this build: a working
// wrapping row layout. Children are placed left to right and wrap to a new line when the next one
// does not fit (flexWrap WRAP, the default; NOWRAP keeps one line). With a divider drawable and
// showDivider flags, the drawable's intrinsic width/height is left as space between items/lines
// (SHOW_DIVIDER_MIDDLE) and drawn there.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are only laid out in rows from left to right. There is no flexDirection,
 * justifyContent, alignItems, alignContent, flexGrow or flexShrink as in the library's
 * FlexboxLayout.
 */
public class FlexboxLayout extends ViewGroup {
    public static final int SHOW_DIVIDER_NONE = 0;
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 2;
    public static final int SHOW_DIVIDER_END = 4;

    /**
     * This defaults to WRAP, while the library's FlexboxLayout defaults to NOWRAP. With NOWRAP
     * here, items overflow the line instead of shrinking.
     */
    private int flexWrap = FlexWrap.WRAP;
    private Drawable dividerDrawableHorizontal;
    private Drawable dividerDrawableVertical;
    private int showDividerHorizontal = SHOW_DIVIDER_NONE;
    private int showDividerVertical = SHOW_DIVIDER_NONE;
    /** Each line's child indexes, from the last measure. */
    private final List<int[]> lines = new ArrayList<>();

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public int getFlexWrap() { return flexWrap; }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public Drawable getDividerDrawable() { return dividerDrawableVertical; }

    /** The same drawable between items of a line and between lines. */
    public void setDividerDrawable(Drawable divider) {
        dividerDrawableHorizontal = divider;
        dividerDrawableVertical = divider;
        // Switching on MIDDLE dividers happens only in this stub. The library's setDividerDrawable
        // leaves the showDivider flags as they are, which is NONE by default.
        if (divider != null && showDividerHorizontal == SHOW_DIVIDER_NONE && showDividerVertical == SHOW_DIVIDER_NONE) {
            showDividerHorizontal = SHOW_DIVIDER_MIDDLE;
            showDividerVertical = SHOW_DIVIDER_MIDDLE;
        }
        requestLayout();
    }

    public void setDividerDrawableHorizontal(Drawable d) { dividerDrawableHorizontal = d; requestLayout(); }
    public void setDividerDrawableVertical(Drawable d) { dividerDrawableVertical = d; requestLayout(); }

    public void setShowDivider(int flags) {
        showDividerHorizontal = flags;
        showDividerVertical = flags;
        requestLayout();
    }

    public void setShowDividerHorizontal(int flags) { showDividerHorizontal = flags; requestLayout(); }
    public void setShowDividerVertical(int flags) { showDividerVertical = flags; requestLayout(); }

    /** Space between items of a line. */
    private int itemGap() {
        // Only the MIDDLE flag counts here, and BEGINNING and END add no space or drawing. The
        // library also places dividers before the first and after the last item, and likewise for
        // lines in lineGap.
        return dividerDrawableVertical != null && (showDividerVertical & SHOW_DIVIDER_MIDDLE) != 0
                ? Math.max(0, dividerDrawableVertical.getIntrinsicWidth()) : 0;
    }

    /** Space between lines. */
    private int lineGap() {
        return dividerDrawableHorizontal != null && (showDividerHorizontal & SHOW_DIVIDER_MIDDLE) != 0
                ? Math.max(0, dividerDrawableHorizontal.getIntrinsicHeight()) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int gap = itemGap();
        int lGap = lineGap();
        lines.clear();
        List<Integer> current = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = current.isEmpty() ? w : lineWidth + gap + w;
            if (!current.isEmpty() && flexWrap != FlexWrap.NOWRAP && needed > maxLineWidth) {
                lines.add(toArray(current));
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + (lines.size() > 1 ? lGap : 0);
                current.clear();
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, h);
            }
            current.add(i);
        }
        if (!current.isEmpty()) {
            lines.add(toArray(current));
            usedWidth = Math.max(usedWidth, lineWidth);
            totalHeight += lineHeight + (lines.size() > 1 ? lGap : 0);
        }
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    private static int[] toArray(List<Integer> l) {
        int[] a = new int[l.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = l.get(i);
        }
        return a;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = itemGap();
        int lGap = lineGap();
        int y = getPaddingTop();
        for (int[] line : lines) {
            int x = getPaddingLeft();
            int lineHeight = 0;
            for (int index : line) {
                View child = getChildAt(index);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x = left + child.getMeasuredWidth() + lp.rightMargin + gap;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            y += lineHeight + lGap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable v = itemGap() > 0 ? dividerDrawableVertical : null;
        Drawable h = lineGap() > 0 ? dividerDrawableHorizontal : null;
        int lineBottom = -1;
        for (int[] line : lines) {
            int top = Integer.MAX_VALUE;
            int bottom = 0;
            for (int k = 0; k < line.length; k++) {
                View child = getChildAt(line[k]);
                top = Math.min(top, child.getTop());
                bottom = Math.max(bottom, child.getBottom());
                if (v != null && k + 1 < line.length) {
                    int left = child.getRight() + ((MarginLayoutParams) child.getLayoutParams()).rightMargin;
                    v.setBounds(left, child.getTop(), left + itemGap(), child.getBottom());
                    v.draw(canvas);
                }
            }
            if (h != null && lineBottom >= 0) {
                h.setBounds(getPaddingLeft(), top - lineGap(), getWidth() - getPaddingRight(), top);
                h.draw(canvas);
            }
            lineBottom = bottom;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * These carry only margins. The library's LayoutParams also hold order, flexGrow, flexShrink,
     * alignSelf, flexBasisPercent and wrapBefore, and this layout reads none of them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
