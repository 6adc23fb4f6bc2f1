/*
 * RelativeLayout that can swallow every touch meant for its children. The XML attribute
 * clfb_relativelayout_intercept turns this on and defaults to false.
 */
package com.dratetia.module.feedback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dratetia.module.feedback.R;

/**
 * 根据配置决定是否拦截Touch事件
 */
public class FeedbackShieldRelativeLayout extends RelativeLayout {

    private boolean intercept = false;

    public FeedbackShieldRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.readAttributes(context, attrs);
    }

    public FeedbackShieldRelativeLayout(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after reading because it is a pooled resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.clfb_ShieldRelativeLayout);
        this.intercept = typedArray.getBoolean(R.styleable.clfb_ShieldRelativeLayout_clfb_relativelayout_intercept, false);
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag set, every touch is intercepted and children get none; otherwise normal
        // RelativeLayout handling applies.
        if (this.intercept) {
            return this.intercept;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
