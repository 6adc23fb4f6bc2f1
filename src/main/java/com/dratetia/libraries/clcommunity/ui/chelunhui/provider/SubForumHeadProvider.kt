/*
 * Renders the header row of a sub-forum list: inflates a header layout, fills it from a
 * SubForumHeader's forum model and reports taps to a SubForumAdapter callback. The adapter
 * framework calls onCreateViewHolder and then onBindViewHolder, and each delegates to a protected
 * helper.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeader
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter
import com.dratetia.libraries.clcommunity.utils.DefaultImages
import com.dratetia.libraries.clcommunity.utils.StringUtils
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.support.image.DisplayOptions
import com.dratetia.support.image.ImageLoader

class SubForumHeadProvider(callback: SubForumAdapter.SubForumCallback) : ItemViewProvider() {

    /**
     * The property is nullable, so the click handler reaches it with a safe call, but it always
     * holds the constructor argument.
     */
    val callback: SubForumAdapter.SubForumCallback? = callback

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts assume the provider is registered only for SubForumHeader items with holders
        // it created, otherwise a ClassCastException is thrown.
        bindHeadData(holder as ViewHolder, item as SubForumHeader)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHeadViewHolder(inflater, parent)
    }

    protected fun createHeadViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.clcom_include_hostforum_headview, parent, false)
        return ViewHolder(view)
    }

    protected fun bindHeadData(holder: ViewHolder, item: SubForumHeader) {
        // When forumHeadModel is null, nothing here is set on the views.
        item.forumHeadModel?.let {
            val context = holder.itemView.context
            ImageLoader.display(
                context,
                DisplayOptions.ImageRequestBuilder().url(it.picture)
                    .into(holder.barImage)
                    .placeholder(DefaultImages.defaultBackground)
                    .build()
            )
            holder.title.text = it.name
            // Counts go through formatCountWan before being appended to the fixed Chinese label.
            holder.memberCount.text = "成员 ${StringUtils.formatCountWan(it.members)}"
            holder.topicCount.text = "今日话题 ${StringUtils.formatCountWan(it.all_posts)}"
            holder.desc.text = it.intro
        }
        // The listener is replaced on every bind and reads forumHeadModel at tap time, so a tap
        // reports the item bound most recently, and a null model makes the tap do nothing.
        holder.itemView.setOnClickListener {
            item.forumHeadModel?.let {
                callback?.onForumSelected(it.fid, it.name, 1)
            }
        }
    }

    /**
     * All five views are looked up once when the holder is created, so binding does no lookups.
     */
    class ViewHolder(headView: View) : RecyclerView.ViewHolder(headView) {
        val barImage: ImageView = headView.findViewById(R.id.bar_image) as ImageView
        val title: TextView = headView.findViewById(R.id.bar_title) as TextView
        val desc: TextView = headView.findViewById(R.id.bar_desc) as TextView
        val memberCount: TextView = headView.findViewById(R.id.bar_member_count) as TextView
        val topicCount: TextView = headView.findViewById(R.id.bar_topic_count) as TextView
    }
}
