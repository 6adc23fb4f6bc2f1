/*
 * Shows cities under sticky group headers and lets a side bar jump to a group by letter. Each
 * header id is the hash of the city's group, with '#' for a missing group, so neighbouring cities
 * in the same group share one header.
 */
package com.dratetia.module.usedcartrader.adpter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.CityModel
import com.dratetia.module.usedcartrader.views.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CityListAdapter : ListAdapter(), RecyclerViewSideBar.SideBarIndex, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cluct_row_city_list_header, parent, false)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cityModel = getItem(position) as? CityModel
        val group = cityModel?.group ?: "#"
        (holder.itemView as TextView).text = group
    }

    override fun getHeaderId(position: Int): Long {
        val cityModel = getItem(position) as? CityModel
        // Items that are not cities get -1 instead of a group hash.
        return if (cityModel != null) (cityModel.group ?: "#").hashCode().toLong() else -1L
    }


    override fun getPosition(sectionIndex: Char): Int {
        // Scans from the top and returns the first city whose group starts with the given letter,
        // ignoring case, so 'm' matches an 'M' group. Cities with no group are passed over, and -1
        // means no match.
        for (i in 0 until itemCount) {
            val cityModel = getItem(i) as? CityModel
            val group = cityModel?.group
            if (group != null) {
                if (group[0].equals(sectionIndex, true)) {
                    return i
                }
            }
        }
        return -1
    }
}
