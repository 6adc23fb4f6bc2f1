/*
 * Gives a view an oval outline, DensityUtils.dpToPx(60f) wide and tall, anchored at its top-left
 * corner whatever the view's own size.
 */
package cn.branonex.transfer.ui.tab_user.fragment

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import com.dratetia.support.common.util.DensityUtils

/**
 * 圆角方案
 */
class FragmentUserOvalOutline : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // Outlines are only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outline.setOval(0, 0, DensityUtils.dpToPx(60f),
                    DensityUtils.dpToPx(60f))
        }
    }
}
