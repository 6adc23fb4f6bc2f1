/*
 * Binds a topic list item that shows nine images in three horizontal rows of three.
 * onCreateViewHolder inflates the nine-image layout and wraps it in a ViewHolder that looks up the
 * three row containers. onBindViewHolder casts the item to HeadTopicModel and lets the base class
 * bind the shared topic fields through bindTopic. It then loads images into each row's
 * CustomGifImageView children in list order, but only for items with at least nine images.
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
 * The constructor is protected, so instances come from subclasses or code that can reach a
 * protected member.
 */
open class InfoNineImageProvider protected constructor(context: Context) : MainTopicModelWithLastProvider(context) {

    /**
     * Both casts throw ClassCastException if the adapter routes another holder or item type here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindImages(holder as ViewHolder, item as HeadTopicModel)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, group)
    }

    protected open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.clinfo_main_info_item_nine, parent, false)
        return ViewHolder(v)
    }

    protected open fun bindImages(holder: ViewHolder, headTopicModel: HeadTopicModel) {
        bindTopic(headTopicModel, holder, holder.getAdapterPosition())
        val images = headTopicModel.imgs
        if (images != null) {
            // With fewer than nine entries the row loops below would index past the list, so such
            // items get only their topic fields bound and their image views are left untouched.
            if (images.size < 9) {
                return //图片不足9张时直接返回
            }
            // Because size is at least 9 here, column is always 3. It serves as both the row width
            // and the offset between rows: images 0–2 go to row one, 3–5 to row two and 6–8 to row
            // three, and any image after the ninth is ignored.
            val column = Math.min(images.size, maxImageCount)
            var i = 0
            while (i < column) {
                val image = images[i]
                // The cast assumes every child of a row container is a CustomGifImageView.
                val child1 = holder.imgContainer1.getChildAt(i)
                loadImage(image, child1 as CustomGifImageView)
                i++
            }
            var secondRowIndex = column
            while (secondRowIndex < column * 2) {
                val image = images[secondRowIndex]
                // secondRowIndex % 3 turns indexes 3, 4 and 5 into children 0, 1 and 2 of the second row.
                val child2 = holder.imgContainer2.getChildAt(secondRowIndex % 3)
                loadImage(image, child2 as CustomGifImageView)
                secondRowIndex++
            }
            var thirdRowIndex = column * 2
            while (thirdRowIndex < column * 3) {
                val image = images[thirdRowIndex]
                // Same mapping for the third row: indexes 6, 7 and 8 become children 0, 1 and 2.
                val child3 = holder.imgContainer3.getChildAt(thirdRowIndex % 3)
                loadImage(image, child3 as CustomGifImageView)
                thirdRowIndex++
            }
        }
    }

    /**
     * 首页九图的帖子
     */
    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {

        /**
         * The three row containers are assigned once in init and cannot be replaced from outside
         * the holder.
         */
        var imgContainer1: LinearLayout
            private set
        var imgContainer2: LinearLayout
            private set
        var imgContainer3: LinearLayout
            private set

        init {
            imgContainer1 = itemView.findViewById<LinearLayout>(R.id.main_info_img_container1) as LinearLayout
            imgContainer2 = itemView.findViewById<LinearLayout>(R.id.main_info_img_container2) as LinearLayout
            imgContainer3 = itemView.findViewById<LinearLayout>(R.id.main_info_img_container3) as LinearLayout
        }
    }

    companion object {

        /**
         * Number of image views per row.
         */
        private val maxImageCount = 3

    }

}
