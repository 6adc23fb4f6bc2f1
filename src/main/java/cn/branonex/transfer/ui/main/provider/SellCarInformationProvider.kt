/*
 * Binds a HeadTopicModel as a topic row with a title and up to three images for a multi-type list.
 * Each MultiHolder sizes every image slot to a third of the screen width less margins when it is
 * built. bindHolder then fills the first slots with image URLs and hides the rest. Clicking
 * anywhere on the row opens the topic's src_url in the in-app browser.
 */
package cn.branonex.transfer.ui.main.provider

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.transfer.R
import cn.branonex.transfer.ui.CommonBrowserActivity
import com.dratetia.libraries.clcommunity.ui.main.adapter.TextHolder
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils
import com.dratetia.libraries.clcommunity.utils.ViewUtils
import com.dratetia.libraries.clinfo.model.HeadTopicModel
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.support.image.DisplayOptions
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.common.util.DensityUtils

class SellCarInformationProvider : ItemViewProvider<HeadTopicModel, SellCarInformationProvider.MultiHolder>() {

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): MultiHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_topic_item_multi, parent, false)
        return MultiHolder(v)
    }

    override fun bindHolder(holder: MultiHolder, model: HeadTopicModel) {
        holder.title.text = model.title
        holder.itemView.setOnClickListener(SellCarLinkClickListener(model))
        val imgs = model.imgs
        // With no images the container is GONE, so the row collapses to just the title.
        if (imgs == null || imgs.size == 0) {
            holder.imageContainer.visibility = View.GONE
            return
        }
        holder.imageContainer.visibility = View.VISIBLE
        // At most three slots are filled, and the container must have at least that many children.
        // Two URLs fill slots 0 and 1 and make slot 2 INVISIBLE, which keeps its space so the
        // image widths stay the same.
        val count = Math.min(imgs.size, 3)
        for (i in 0 until count) {
            val childAt = holder.imageContainer.getChildAt(i)
            childAt.visibility = View.VISIBLE
            loadImage(imgs[i], childAt as CustomGifImageView, childAt.layoutParams.width.toFloat())
        }
        for (i in count until holder.imageContainer.childCount) {
            holder.imageContainer.getChildAt(i).visibility = View.INVISIBLE
        }
    }

    /**
     * The GIF flag is set on every call, so a recycled view that last showed a GIF switches back
     * for a static image. The image is drawn with a corner of 4 and a solid colour placeholder
     * while it loads.
     */
    fun loadImage(url: String, iv: CustomGifImageView, width: Float) {
        if (ImageGridUtils.isGifUrl(url)) {
            iv.setShowGif(true)
        } else {
            iv.setShowGif(false)
        }
        ImageLoader.display(iv.context, DisplayOptions.Builder()
                .into(iv)
                .load(url)
                .corner(4)
                .placeholder(ColorDrawable(-0x161617))
                .build())
    }

    class MultiHolder(itemView: View) : TextHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.main_info_title)
            private set
        val imageContainer: LinearLayout = itemView.findViewById(R.id.main_info_img_container)

        init {
            // Every child is cast to CustomGifImageView, so the row layout must contain only that
            // view type.
            val childCount = imageContainer.childCount
            for (i in 0 until childCount) {
                val childAt = imageContainer.getChildAt(i)
                sizeImage(childAt as CustomGifImageView)
            }
        }

        private fun sizeImage(view: ImageView) {
            // For example, on a 1080 px screen where 60 dp is 180 px, each image is (1080 − 180) /
            // 3 = 300 px wide and 200 px high.
            val width = (ViewUtils.getScreenWidth(view.context) - DensityUtils.dipToPx(60f)) / 3f//3张图片的宽度，包括间距
            val height = 2f / 3f * width//图片高度为宽度的2/3
            val lp = view.layoutParams
            // Layout params are reassigned only when the size differs, which avoids a needless
            // layout pass.
            if (lp.width != width.toInt() || lp.height != height.toInt()) {
                lp.width = width.toInt()
                lp.height = height.toInt()
                view.layoutParams = lp
            }
        }
    }

    /**
     * Each bind creates a new listener holding that bind's model, so a recycled row opens the
     * current topic's link.
     */
    private class SellCarLinkClickListener(val model: HeadTopicModel) : View.OnClickListener {
        override fun onClick(v: View) {
            CommonBrowserActivity.openUrl(v.context, model.src_url)
        }
    }
}
