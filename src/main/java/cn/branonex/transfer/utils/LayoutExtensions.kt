package cn.branonex.transfer.utils

import android.view.View
import android.view.ViewGroup
import cn.branonex.transfer.util.LayoutKt

/**
 * Inflates a row layout with this parent's layout params; attachToRoot defaults to false.
 */
fun ViewGroup.inflateView(layoutId: Int, attachToRoot: Boolean = false): View =
        LayoutKt.inflate(this, layoutId, attachToRoot)
