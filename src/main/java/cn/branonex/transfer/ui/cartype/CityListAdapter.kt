/*
 * Adapts a city list to RecyclerView with sticky group headers and side-bar letter lookup. Header
 * id and header text both come from a City's group, falling back to "#" when it is null, so rows
 * sharing a group share one header. positionOf scans the items in order for the letter the side
 * bar picks.
 */
package cn.branonex.transfer.ui.cartype

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.model.city.City
import cn.branonex.transfer.widget.RecyclerViewSideBar

import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * 城市列表适配器
 */
class CityListAdapter : ListAdapter(), RecyclerViewSideBar.SideBarIndex, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_city_list_header, parent, false)
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated header view.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The header layout's root must be a TextView, or this cast throws.
        val header = holder.itemView as TextView
        header.text = (item as? City)?.group ?: "#"
    }

    override fun getHeaderId(position: Int): Long {
        val item = getItem(position)
        return if (item is City) {
            (item.group ?: "#").hashCode().toLong()
        } else -1
    }

    /**
     * Returns the first City whose group starts with c, ignoring case, or -1 if none does. A group
     * that is set must be non-empty, since group[0] is read.
     */
    override fun positionOf(c: Char): Int {
        val count = itemCount
        (0 until count).forEach {
            val item = getItem(it)
            // return@forEach only skips this index, acting like continue.
            if (item !is City) return@forEach
            val group = item.group ?: return@forEach
            if (group[0].equals(c, true)) {
                // This non-local return leaves positionOf itself, so the earliest match wins.
                return it
            }
        }
        return -1
    }
}
