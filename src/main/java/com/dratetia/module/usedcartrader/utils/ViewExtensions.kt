package com.dratetia.module.usedcartrader.utils

import android.view.View
import android.view.ViewGroup

/**
 * Kotlin form of [ViewUtilsKt.inflate] for callers that write `parent.inflate(layout)`.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
        ViewUtilsKt.inflate(this, layoutRes, attachToRoot)

/**
 * Kotlin form of [ViewUtilsKt.getContext]: the context of the holder's item view.
 */
fun android.support.v7.widget.RecyclerView.ViewHolder.contextOf(): android.content.Context =
        ViewUtilsKt.getContext(this)
