/*
 * A pull-to-refresh frame from the cube ptr library that passes its three standard constructors
 * through unchanged, so it can be inflated from XML or built in code.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrRefreshBase extends PtrFrameLayout {
    public PtrRefreshBase(Context context) {
        super(context);
    }

    public PtrRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
