/*
 * Draws a solid color but reports a fixed 6dp intrinsic width and height, so it can serve as
 * spacing.
 */
package com.dratetia.libraries.clcommunity.widget

import android.graphics.drawable.ColorDrawable
import com.dratetia.support.utils.common.DensityUtils

class SpacerColorDrawable(color: Int) : ColorDrawable(color) {

    override fun getIntrinsicWidth(): Int {
        return DensityUtils.dpToPx(6f)
    }

    override fun getIntrinsicHeight(): Int {
        return DensityUtils.dpToPx(6f)
    }
}
