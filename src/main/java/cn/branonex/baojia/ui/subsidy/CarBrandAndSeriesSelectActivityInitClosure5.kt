/*
 * Keeps sticky headers in step with the list: on each full adapter change it tells the header
 * decoration to invalidate its headers, so they are rebuilt for the new data.
 */
package cn.branonex.baojia.ui.subsidy

import android.support.v7.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class CarBrandAndSeriesSelectActivityInitClosure5 internal constructor(private val decoration: StickyRecyclerHeadersDecoration) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        decoration.invalidateHeaders()
    }
}
