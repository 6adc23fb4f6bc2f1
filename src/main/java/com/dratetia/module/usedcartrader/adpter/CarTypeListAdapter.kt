/*
 * Shows car brand items under sticky group headers and lets a side bar jump to a group by letter.
 * Each header id is the hash of the item's group string, so neighbouring items with the same group
 * share one header, and items with no group fall under '#'.
 */
package com.dratetia.module.usedcartrader.adpter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.JsonCarBrandData
import com.dratetia.module.usedcartrader.views.condition.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CarTypeListAdapter : ListAdapter(), RecyclerViewSideBar.SideBarIndex, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cluct_row_city_list_header, parent, false)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val brandData = getItem(position) as? JsonCarBrandData
        // A missing group is shown as '#', the same key getHeaderId hashes, so the label matches
        // the header it sits under.
        val group = brandData?.group ?: "#"
        (holder.itemView as TextView).text = group
    }

    override fun getHeaderId(position: Int): Long {
        val brandData = getItem(position) as? JsonCarBrandData
        // Items that are not brand data get -1 instead of a group hash.
        return if (brandData != null) (brandData.group ?: "#").hashCode().toLong() else -1L
    }


    override fun getPositionForSection(sectionIndex: Char): Int {
        for (i in 0 until itemCount) {
            val brandData = getItem(i) as? JsonCarBrandData
            val c = brandData?.group?.get(0)
            if (c != null) {
                if (c.equals(sectionIndex, true)) {
                }
            }
            // Items without a group are skipped. The scan returns the first item whose group
            // starts with the given letter, ignoring case, so 'b' finds the first 'B' group. It
            // returns -1 if nothing matches.
            val group = brandData?.group ?: continue
            if (group[0].equals(sectionIndex, true)) {
                return i
            }
        }
        return -1
    }
}
