/*
 * Binds HeadTopicModel items into rows of a multitype RecyclerView list. Each row shows a cover
 * image, a title, an image count, a comment count and an optional "last" label. The create and
 * bind callbacks delegate to the open inflateViewHolder and bindInfo, so subclasses can change the
 * layout or the binding, and onInfoClicked gives them a click hook. The lastId given to setLastId
 * is state that every later binding reads to decide which row shows the label. Tapping the label
 * hides it, scrolls the enclosing list to the top and starts a pull-to-refresh.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.analytics.EventStats
import com.dratetia.libraries.clinfo.model.HeadTopicModel
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity
import com.dratetia.libraries.clinfo.utils.AdDefaults
import com.dratetia.libraries.clinfo.storage.OperationCache
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.support.image.DisplayOptions
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.util.common.ChannelHelper
import com.dratetia.support.utils.common.CountFormatter
import com.dratetia.support.common.util.DensityUtils
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.greenrobot.eventbus.EventBus

open class InfoAtlasProvider : ItemViewProvider<Any, RecyclerView.ViewHolder>() {

    /**
     * Tid of the item that gets the "last" label. It is null until setLastId is called, and a
     * change affects only rows bound after it.
     */
    private var lastId: String? = null

    protected val clickListener = ScrollTopClickListener()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw ClassCastException unless the item is a HeadTopicModel and the holder
        // came from inflateViewHolder.
        bindInfo(holder as ViewHolder, item as HeadTopicModel)
    }

    /**
     * A subclass may inflate another layout, but it must contain all five ids that ViewHolder
     * looks up.
     */
    protected open fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): InfoAtlasProvider.ViewHolder {
        val itemView = inflater.inflate(R.layout.clinfo_row_tizi_list_model, parent, false)
        return ViewHolder(itemView)
    }

    fun setLastId(lastId: String) {
        this.lastId = lastId
    }

    @SuppressLint("DefaultLocale")
    protected open fun bindInfo(holder: ViewHolder, information: HeadTopicModel) {

        // Image height is half of the row width (screen width minus 22dp)
        val imageView = holder.imageView
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        val itemView = holder.itemView
        // For example, if the screen is 1080px wide and 22dp is 66px, the height is (1080 - 66) *
        // 320 / 640 = 507px.
        layoutParams.height = ((ChannelHelper.getScreenWidth(itemView.context) - DensityUtils.dpToPx(22)).toFloat() * 320 / 640).toInt()
        imageView.layoutParams = layoutParams
        val list = information.imgs
        // Only the first URL is shown. A null or empty list clears the image, so a recycled row
        // does not keep another item's picture.
        if (list != null && !list.isEmpty()) {
            ImageLoader.display(itemView.context, DisplayOptions.Builder()
                    .url(list[0])
                    .into(holder.imageView)
                    .defaults()
                    .options(AdDefaults.imageOptions)
                    .build())
        } else {
            holder.imageView.setImageDrawable(null)
        }

        var title = information.title
        // Falls back to the content when the title is empty. If both are empty, the title view is
        // hidden.
        if (TextUtils.isEmpty(title)) {
            title = information.content
        }

        if (!TextUtils.isEmpty(title)) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = title
        } else {
            holder.titleView.visibility = View.GONE
        }

        holder.countView.text = String.format("%d", information.imgs_count)
        // On a click, the subclass hook runs first. Then the model is posted on the default
        // EventBus and the atlas screen opens for its tid. A click stat is recorded only when
        // clickKey is non-empty.
        holder.itemView.setOnClickListener { v ->
            onInfoClicked(v.context)

            EventBus.getDefault().post(information)

            InfoAtlasActivity.start(v.context, information.tid)
            val clickKey = information.clickKey
            if (clickKey != null && !clickKey.isEmpty()) {
                EventStats.record(v.context, "714_news_click", clickKey)
            }
        }

        holder.commentView.text = CountFormatter.format(information.posts.toLong())
        // Shown only when lastId is set, equals this tid, and the row is not at adapter position
        // 0. For example, lastId "a1" shows the label on a row with tid "a1" at position 3 but not
        // at position 0.
        holder.lastView.visibility = if (holder.adapterPosition != 0 && !TextUtils.isEmpty(lastId)
                && TextUtils.equals(lastId, information.tid))
            View.VISIBLE
        else
            View.GONE
        // Hides the label before delegating. The shared listener acts only because this view's id
        // is main_info_last.
        holder.lastView.setOnClickListener { v ->
            holder.lastView.visibility = View.GONE
            clickListener.onClick(v)
        }

        // A shown label takes the text of the first cached read-operation tag when that text is
        // non-empty; otherwise it keeps its current text.
        if (holder.lastView.visibility == View.VISIBLE) {
            val operationCache = OperationCache.getReadOperation(holder.itemView.context)
            val tags = operationCache?.list
            if (tags != null && !tags.isEmpty()) {
                val tag = tags[0]
                if (!TextUtils.isEmpty(tag.text)) {
                    holder.lastView.text = tag.text
                }
            }
        }
    }

    // Hook for subclasses, called when an item is clicked
    open fun onInfoClicked(context: Context) {

    }

    inner class ScrollTopClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            if (v.id == R.id.main_info_last) {
                scrollToTop(v)
            }
        }

        /**
         * Scrolls the nearest RecyclerView ancestor to position 0 and auto-refreshes the nearest
         * PtrFrameLayout unless it is already refreshing. Each step is skipped when no such
         * ancestor exists.
         */
        fun scrollToTop(v: View) {
            val recyclerView = findRecyclerView(v)
            recyclerView?.smoothScrollToPosition(0)

            val ptrFrameLayout = findPtrLayout(v)
            if (ptrFrameLayout != null && !ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.autoRefresh()
            }
        }
    }

    /**
     * Each view is looked up once, and every lookup uses !!, so a missing id throws when the
     * holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById<TextView>(R.id.tvAtlasTitle)!!

        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.ivContent)!!

        val countView: TextView = itemView.findViewById<TextView>(R.id.tvCount)!!

        val commentView: TextView = itemView.findViewById<TextView>(R.id.tvComment)!!

        val lastView: TextView = itemView.findViewById<TextView>(R.id.main_info_last)!!
    }

    companion object {

        // Walks up the view tree to the nearest RecyclerView
        protected fun findRecyclerView(v: View): RecyclerView? {
            if (v is RecyclerView) {
                return v
            }

            val parent = v.parent
            return if (parent != null) {
                findRecyclerView(parent as View)
            } else null
        }

        // Walks up the view tree to the nearest PtrFrameLayout
        protected fun findPtrLayout(v: View): PtrFrameLayout? {
            if (v is PtrFrameLayout) {
                return v
            }

            val parent = v.parent
            // Returns null once the parent is not a View, which ends the walk at the top of the
            // hierarchy.
            return if (parent is View) {
                findPtrLayout(parent)
            } else null
        }

    }

}
