/*
 * Supplies title rows to a multitype list: onCreateViewHolder inflates bj_item_rank_title into a
 * ViewHolder that keeps its tv_title TextView, and onBindViewHolder copies each item's title into
 * that view.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemViewProvider

/**
 * Binds a RankTitleItem to the single text view of bj_item_rank_title.
 */
class RankTitleViewProvider : ItemViewProvider<RankTitleViewProvider.RankTitleItem, RankTitleViewProvider.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflates from the parent's context instead of the passed inflater, with attachToRoot
        // false so that the list adds the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bj_item_rank_title, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RankTitleItem) {
        // A null title leaves the row's text empty.
        holder.titleView.text = item.title
    }

    class RankTitleItem(val title: String?)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById(R.id.tv_title) as TextView
    }
}
