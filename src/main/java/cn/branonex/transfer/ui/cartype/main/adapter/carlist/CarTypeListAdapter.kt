/*
 * Supplies the header and alphabet-index behaviour for a list of car brands grouped by a group
 * string, on top of the shared list adapter. Brand items sharing a group get one sticky header
 * showing that group, and brands without a group fall under "#". The sidebar finds the first brand
 * whose group starts with the chosen letter.
 */
package cn.branonex.transfer.ui.cartype.main.adapter.carlist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.model.cartype.JsonCarBrandData
import cn.branonex.transfer.widget.RecyclerViewSideBar

import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CarTypeListAdapter : ListAdapter(), RecyclerViewSideBar.SideBarIndex, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_city_list_header, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as? JsonCarBrandData
        // The header layout's root view must be a TextView, or this cast throws.
        val view = holder.itemView as TextView
        // Items without a group are shown under "#"
        view.text = item?.group ?: "#"
    }

    override fun positionOf(c: Char): Int {
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is JsonCarBrandData) {
                val tag = item.group?.get(0)
                tag?.equals(c, true)
            }

            // Case-insensitive, so 'b' matches group "B"; the first match in list order wins, and
            // -1 means no brand starts with that letter.
            if (item is JsonCarBrandData && item.group?.get(0)?.equals(c, true) == true) {
                return i
            }
        }
        return -1
    }

    override fun getHeaderId(position: Int): Long {
        val item = getItem(position)
        if (item is JsonCarBrandData) {
            // Equal group strings give equal ids, so consecutive brands with group "A" share one
            // header; a null group hashes like "#", matching the header text.
            return (item.group ?: "#").hashCode().toLong()
        }
        // Rows that are not brands get -1 instead of a group hash.
        return -1
    }
}
