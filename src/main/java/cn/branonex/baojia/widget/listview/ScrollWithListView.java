/*
 * A ListView that measures itself to the full height of all its rows instead of scrolling on its
 * own.
 */
package cn.branonex.baojia.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可以和ScrollView无缝衔接
 */
public class ScrollWithListView extends ListView {


    public ScrollWithListView(Context context) {
        super(context);
    }

    public ScrollWithListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWithListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. AT_MOST with this large bound lets the list grow to its content height, so an
        // enclosing scroll container does the scrolling.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
