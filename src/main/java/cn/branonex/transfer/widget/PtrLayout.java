/*
 * Pull-to-refresh frame that adds nothing to PtrFrameLayout; its three constructors only pass
 * their arguments up, for creation from code or XML.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrLayout extends PtrFrameLayout {

    public PtrLayout(Context context) {
        super(context);
    }

    public PtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
