/*
 * Shows CityModel rows under sticky headers named by each city's group and lets a side bar jump to
 * the first city of a group. All three index methods read the same group field, so items must be
 * ordered by group to keep each header's rows together. Rows that are not CityModel get header id
 * -1 and a "#" label.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.branonex.baojia.R
import cn.branonex.baojia.model.citycar.CityModel
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar

import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CityListAdapter: ListAdapter(), RecyclerViewSideBar.SideBarIndex, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Returns the index of the first CityModel whose group begins with c, ignoring case, or -1 if
     * none does; items of other types still count toward the index but never match.
     */
    override fun getPositionForSection(c: Char): Int {
        val count = itemCount
        for (i in 0 until count) {
            val cw = getItem(i) as? CityModel
            if (cw?.group?.get(0)?.equals(c, ignoreCase = true) == true) {
                return i
            }
        }
        return -1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.bj_row_city_list_header,parent,false);
        return object:RecyclerView.ViewHolder(v){}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val  city = getItem(i)
        val tv = holder.itemView as TextView;
        val model = city as? CityModel
        tv.text = model?.group ?:"#"
    }

    override fun getHeaderId(i: Int): Long {
        val  city = getItem(i)
        val model = city as? CityModel
        model?: return -1
        // A null group hashes as "#", which matches the header text that onBindHeaderViewHolder
        // shows for it.
        return (model?.group ?: "#").hashCode().toLong()
    }
}
