package cn.branonex.baojia.utils

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates a layout for a child of this group, not yet attached to it. */
fun ViewGroup.inflate(@LayoutRes layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, this, false)
