/*
 * Renders a topic item as one large image. The provider inflates the big-image row and binds the
 * shared topic fields through bindTopic. It then sizes the image view from the screen width and
 * the first image's aspect ratio, and loads that image. The holder records the image view's size
 * from the inflated layout, so a recycled row can be reset to it when the URL gives no size.
 * Subclasses can change the layout or the binding by overriding the open inflateHolder and
 * bindBigImage.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clinfo.model.HeadTopicModel
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView
import com.dratetia.support.image.DisplayOptions
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.common.util.DensityUtils
import com.branonex.libries.topic.util.ImageUrlUtil

open class InfoBigImageProvider(
    context: Context
) : MainTopicModelWithLastProvider(context, 1) {

    companion object {
        /**
         * Horizontal gap on each side of the image. It is converted from 10dp to pixels once, when
         * the companion is first used, and every instance shares it.
         */
        private val imageMargin = DensityUtils.dip2px(10f)
    }
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, data: Any?) {
        // Both casts throw if the adapter gives this provider a different holder type, or data
        // that is not a HeadTopicModel, including null.
        bindBigImage(viewHolder as ViewHolder, data as HeadTopicModel)
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(layoutInflater, parent)
    }

    protected open fun inflateHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.clinfo_main_info_item_big, parent, false)
        return ViewHolder(itemView)
    }

    protected open fun bindBigImage(holder: ViewHolder, data: HeadTopicModel) {
        bindTopic(data, holder, holder.adapterPosition)

        val images = data.getImgs()
        // Only the first image is shown. With a null or empty list, the image view keeps whatever
        // size and picture it already had.
        if (images != null && images.isNotEmpty()) {
            val url = images[0]

            val sizeInfo = ImageUrlUtil.parseImageSize(url)
            val originWidth = sizeInfo.width
            val originHeight = sizeInfo.height
            // Example: a 1080px screen at density 3 gives 1080 - 2 * 30 = 1020px wide, and a URL
            // parsed as 600x400 then gives 1020 / 600 * 400 = 680px high. A parsed width of 0
            // would make the division meaningless, so the else branch is used instead.
            if (0 != originWidth) {
                val context = holder.bigImage.context
                val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
                //实际宽度
                val width = screenWidth - imageMargin * 2
                //根据图片长宽比设置图片高度
                val height = 1f * width / originWidth * originHeight

                //调整图片的size
                val lp = holder.bigImage.layoutParams as RelativeLayout.LayoutParams
                // The cast above requires the image's parent in the layout to be a RelativeLayout.
                // Fractional sizes are truncated toward zero.
                lp.width = width.toInt()
                lp.height = height.toInt()
                holder.bigImage.layoutParams = lp
            } else {
                // Restores the size captured when the holder was created, so a recycled row does
                // not keep the size computed for a previous item.
                val lp = holder.bigImage.layoutParams
                lp.width = holder.defaultWidth
                lp.height = holder.defaultHeight
                holder.bigImage.layoutParams = lp
            }
            // The request enables GIF support for the CustomGifImageView target. The placeholder
            // shows until the image arrives.
            ImageLoader.displayImage(
                holder.itemView.context,
                DisplayOptions.ImageRequestBuilder()
                    .placeholder(AdDefaults.placeholder)
                    .into(holder.bigImage)
                    .url(url)
                    .supportGif()
                    .build()
            )
        }


    }

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {
        val bigImage: CustomGifImageView = itemView.findViewById<CustomGifImageView>(R.id.ivBig)!!
        /**
         * Read from the freshly inflated layout, before any bind changes the params, so these keep
         * the layout's own size.
         */
        val defaultWidth: Int = bigImage.layoutParams.width
        val defaultHeight: Int = bigImage.layoutParams.height
    }


}
