/*
 * Watches a RecyclerView adapter and, on every full data change, tells the sticky header
 * decoration to rebuild its headers.
 */
package com.dratetia.module.usedcartrader.views.condition

import android.support.v7.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class CarBrandViewInitViewClosure3(private val decoration: StickyRecyclerHeadersDecoration) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        decoration.invalidateHeaders()
    }
}
