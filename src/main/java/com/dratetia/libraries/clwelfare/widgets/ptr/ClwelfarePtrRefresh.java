package com.dratetia.libraries.clwelfare.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新
 */

public class ClwelfarePtrRefresh extends PtrFrameLayout {

    public ClwelfarePtrRefresh(Context context) {
        super(context);
        initHeader(context);
    }

    public ClwelfarePtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public ClwelfarePtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    /**
     * The same header instance is installed as the header view and is also passed to addPtrUIHandler. It
     * implements PtrUIHandler.
     */
    private void initHeader(Context context) {
        RefreshHeaderView header = new RefreshHeaderView(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
