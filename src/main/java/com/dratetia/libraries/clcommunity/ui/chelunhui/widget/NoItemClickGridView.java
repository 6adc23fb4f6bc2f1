/*
 * GridView that measures all of its rows at full height, for use inside another scrolling
 * container, and passes on touches that begin on empty grid space.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoItemClickGridView extends GridView {

    private OnNoItemClickListener listener;

    public NoItemClickGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不限制高度，让GridView展开全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        int position = pointToPosition((int) (ev.getX()), (int) ev.getY());

        // pointToPosition gives INVALID_POSITION away from any item; a DOWN there returns false, so the grid
        // skips the whole gesture and the parent receives it.
        return (position != INVALID_POSITION || ev.getAction() != MotionEvent.ACTION_DOWN) && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    public interface OnNoItemClickListener {

    }

}
