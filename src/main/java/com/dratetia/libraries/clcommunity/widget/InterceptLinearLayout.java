/*
 * A LinearLayout with a switch that, when on, claims every touch gesture before its children see
 * it, and otherwise behaves like the stock layout.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * <p/>
 * 可按需拦截子视图触摸事件的布局
 * <p/>
 */
public class InterceptLinearLayout extends LinearLayout {
    private boolean interceptEnabled;


    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEnable(boolean enable) {
        interceptEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When this returns true, children get ACTION_CANCEL for a gesture already in progress,
        // and the rest of the gesture goes to this layout's onTouchEvent.
        return interceptEnabled ? true : super.onInterceptTouchEvent(ev);
    }
}
