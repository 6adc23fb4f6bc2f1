/*
 * Forwards every size change of this LinearLayout to at most one SizeChangedListener, passing the
 * new and old width and height. Callers register or remove the listener with setSoftListener and
 * clearSoftListener, or through the public field.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratetia.support.common.util.DensityUtils;

/**
 * <p>Title: 此类用于扫描软键盘的弹出</p>
 */
public class ResizeLinearLayout extends LinearLayout {
    public SizeChangedListener softListener;
    public static final int defaultHeight = DensityUtils.dpToPx(100.0f);

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The framework handles the change before the listener is called, so the listener sees the
        // new size already applied; with no listener set, nothing else happens.
        super.onSizeChanged(w, h, oldw, oldh);
        if (softListener != null){
            softListener.onResized(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    public interface SizeChangedListener{
        public void onResized(int w, int h, int oldw, int oldh);
    }

    public void setSoftListener(SizeChangedListener softListener){
        this.softListener = softListener;
    }

    public void clearSoftListener(){
        this.softListener = null;
    }
}
