/*
 * Makes a GridView report its full content height so it can sit inside a scrolling parent. The
 * height spec is replaced by a very large AT_MOST bound, so every row is laid out instead of the
 * grid scrolling itself.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AvoidConflictGridView extends GridView {

    public AvoidConflictGridView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public AvoidConflictGridView(Context context) {
        super(context);
    }

    public AvoidConflictGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the value within the size bits, because MeasureSpec uses the
        // top two bits for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
