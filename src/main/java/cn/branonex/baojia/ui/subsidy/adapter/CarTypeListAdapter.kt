/*
 * Lists car brands next to hot-car and icon groups, puts CarBrand rows under sticky letter
 * headers, and lets a side bar jump to a letter. The two non-brand item types get their own view
 * providers when the adapter is built. getPositionForSection, getHeaderId and
 * onBindHeaderViewHolder all read CarBrand.group, so brands that share a group share one header,
 * and the first of them is where the side bar jumps.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.branonex.baojia.R
import cn.branonex.baojia.model.citycar.CarBrand
import cn.branonex.baojia.model.citycar.HotCarGroup
import cn.branonex.baojia.model.citycar.IconGroup
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar

import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CarTypeListAdapter: ListAdapter(), RecyclerViewSideBar.SideBarIndex, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    init {

        register(HotCarGroup::class.java,CarHotCarViewProvider())

        register(IconGroup::class.java,CarIconViewProvider())
    }

    /**
     * Scans from the top and returns the index of the first CarBrand whose group starts with c,
     * ignoring case, so 'b' matches group "B". Returns -1 for an empty list or when nothing
     * matches; brands with a null group are skipped.
     */
    override fun getPositionForSection(c: Char): Int {
        val count = itemCount
        for (i in 0 until count) {
            val item = getItem(i)
            if (item is CarBrand) {
                var group = item.group
                if (group?.get(0)?.equals(c, ignoreCase = true) == true) {
                    return i
                }
            }
        }
        return -1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.bj_row_city_list_header,parent,false);
        return object: RecyclerView.ViewHolder(v){}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val  item = getItem(i)
        val tv = holder.itemView as TextView;
        val brand = item as? CarBrand
        // A null group, or a row that is not a CarBrand, shows "#".
        tv.text = brand?.group ?:"#"
    }

    override fun getHeaderId(i: Int): Long {
        val  item = getItem(i)
        val brand = item as? CarBrand
        // Rows that are not CarBrand get -1 instead of a group hash.
        brand?: return -1
        // A brand with a null group hashes as "#", so it gets the same id, and the same header, as
        // other brands whose group is null.
        return (brand?.group ?: "#").hashCode().toLong()
    }
}
