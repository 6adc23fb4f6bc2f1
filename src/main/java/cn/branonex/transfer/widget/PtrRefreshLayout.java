/*
 * Thin subclass of the pull-to-refresh frame layout that only forwards the three standard view
 * constructors and adds no behavior of its own.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrRefreshLayout extends PtrFrameLayout {

    public PtrRefreshLayout(Context context) {
        super(context);
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
