/*
 * Binds a topic list item that shows up to two images side by side in one row. The ViewHolder
 * finds the single image container. The bind step first lets the base class fill the shared topic
 * fields, then loads the first one or two images into the container's children. Any slot left
 * without an image is hidden.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.HeadTopicModel
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView

/**
 * The 2 is passed to the base class constructor, whose handling of it is not in this class.
 */
open class InfoTwoImageProvider(context: Context) : MainTopicModelWithLastProvider(context, 2) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindImages(holder as ViewHolder, item as HeadTopicModel)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, group)
    }

    protected open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.clinfo_main_info_item_two, parent, false)
        return ViewHolder(v)
    }

    protected open fun bindImages(holder: ViewHolder, headTopicModel: HeadTopicModel) {
        bindTopic(headTopicModel, holder, holder.getAdapterPosition())
        val images = headTopicModel.imgs
        if (images != null) {
            // For example, one image gives column = 1, so child 0 is shown and loaded and child 1
            // is hidden. Three or more images give column = 2, and only the first two are used.
            val column = Math.min(images.size, 2)
            var i = 0
            while (i < column) {
                val image = images[i]
                val child = holder.imgContainer.getChildAt(i)
                // Visibility is set explicitly because a recycled holder may have had this slot
                // hidden by an earlier binding.
                child.setVisibility(View.VISIBLE)
                loadImage(image, child as CustomGifImageView)
                i++
            }
            if (column < 2) {
                var hiddenIndex = column
                while (hiddenIndex < 2) {
                    // The null check lets a container with fewer than two children pass without a
                    // crash.
                    if (holder.imgContainer.getChildAt(hiddenIndex) != null) {
                        holder.imgContainer.getChildAt(hiddenIndex).setVisibility(View.GONE)
                    }
                    hiddenIndex++
                }
            }
        }
    }

    /**
     * 首页两图的帖子
     */
    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {

        val imgContainer: LinearLayout

        init {
            imgContainer = itemView.findViewById<LinearLayout>(R.id.main_info_img_container) as LinearLayout
        }

    }

    companion object
}
