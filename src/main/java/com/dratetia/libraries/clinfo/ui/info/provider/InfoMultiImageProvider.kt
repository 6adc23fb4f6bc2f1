/*
 * Renders a topic item with a row of up to three images. The provider binds the shared topic
 * fields through bindTopic. It then fills the first children of imageContainer with the item's
 * first images and hides any children left over. Visibility is set both ways on each bind because
 * holders are recycled between items with different image counts.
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

open class InfoMultiImageProvider(
    context: Context
) : MainTopicModelWithLastProvider(context) {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, data: Any?) {
        // Both casts throw on a different holder type, or on data that is not a HeadTopicModel,
        // including null.
        bindImages(viewHolder as ViewHolder, data as HeadTopicModel)
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(layoutInflater, parent)
    }

    protected open fun inflateHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.clinfo_main_info_item_three, parent, false)
        return ViewHolder(itemView)
    }

    protected open fun bindImages(holder: ViewHolder, data: HeadTopicModel) {
        bindTopic(data, holder, holder.adapterPosition)

        val images = data.getImgs()
        // A null list leaves each child as the previous bind set it.
        if (images != null) {
            // Example: five URLs show three images, while two URLs show children 0 and 1 and hide
            // child 2.
            val imageCount = Math.min(images.size, 3)
            for (i in 0 until imageCount) {
                val imageBox = holder.imageContainer.getChildAt(i)
                imageBox.visibility = View.VISIBLE
                val imageUrl = images[i]
                // Each filled child must itself be a CustomGifImageView, or the cast throws.
                val imageView = holder.imageContainer.getChildAt(i) as CustomGifImageView
                loadImage(imageUrl, imageView)
            }
            if (imageCount < 3) {
                for (i in imageCount until 3) {
                    // The null check skips positions for which the layout has no child.
                    if (holder.imageContainer.getChildAt(i) != null) {
                        val imageBox = holder.imageContainer.getChildAt(i)
                        imageBox.visibility = View.GONE
                    }
                }
            }
        }

    }

    class ViewHolder(itemView: View) : LastHolder(itemView) {
        val imageContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.main_info_img_container)!!
    }

    companion object
}
