/*
 * Renders a topic item as a video cover image with a play icon, and passes playback to an optional
 * shared ClVideoPlayerView. Binding sizes the cover to 16:9 of the screen width and loads the
 * first image. It also tags the cover with the adapter position, which playVideo later hands to
 * the player. Tapping the icon starts inline playback through playVideo. Tapping the row releases
 * all players and opens InfoDetailActivity, passing the player's current time when the player was
 * last given this row's position. When no player was supplied, playVideo opens the detail screen
 * instead.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.analytics.EventStats
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clinfo.model.HeadTopicModel
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity
import com.dratetia.support.clmedia.video.ClVideoPlayerView
import com.dratetia.support.clmedia.video.manager.ClVideoManager
import com.dratetia.support.image.DisplayOptions
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.common.util.DensityUtils

open class InfoBigVideoProvider constructor(
    context: Context,
    private val videoPlayerView: ClVideoPlayerView?
) : MainTopicModelWithLastProvider(context) {

    /**
     * Screen y of the RecyclerView, updated on each playVideo call that reaches the position step.
     * It is subtracted from the cover's screen y.
     */
    private var recyclerOffset: Int = 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, data: Any?) {
        // Both casts throw on a different holder type, or on data that is not a HeadTopicModel,
        // including null.
        bindVideo(viewHolder as ViewHolder, data as HeadTopicModel)
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(layoutInflater, parent)
    }

    protected open fun inflateHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.clinfo_main_info_item_big_video, parent, false)
        return ViewHolder(itemView)
    }

    protected open fun bindVideo(holder: ViewHolder, data: HeadTopicModel) {
        bindTopic(data, holder, holder.adapterPosition)

        var images: MutableList<String>? = data.imgs
        // A null or empty image list skips sizing and loading, so the cover keeps its earlier size
        // and picture.
        if (images != null) {
            if (images.isEmpty()) {
                images = null
            }
            if (images != null) {
                val url = images[0]
                //调整图片的size
                val lp = holder.videoImage.layoutParams as FrameLayout.LayoutParams
                val context = holder.itemView.context
                val screenWidth = context.resources.displayMetrics.widthPixels
                //实际宽度
                val lpWidth = screenWidth
                //根据图片长宽比设置图片高度
                val lpHeight = 1f * lpWidth / 16 * 9
                // Height is 9/16 of the full screen width: 1080px gives 607.5, truncated to 607.
                // This replaces the narrower height set in the holder's init. Only the height
                // changes; the width stays as the layout defines it.
                lp.height = lpHeight.toInt()
                holder.videoImage.layoutParams = lp
                ImageLoader.displayImage(
                    holder.itemView.context,
                    DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .into(holder.videoImage)
                        .placeholder(AdDefaults.placeholder)
                        .build()
                )
            }
        }

        // playVideo reads this tag back as the position it passes to the player. It is set on
        // every bind so it follows the holder through recycling.
        holder.videoImage.setTag(R.id.clinfo_iv_tag, holder.adapterPosition)
        holder.videoImage.setOnClickListener(clickListener)
        holder.videoIcon.setOnClickListener { view ->
            if (clickListener != null) {
                playVideo(data, view, holder.videoImage)
            }
        }
        holder.itemView.setOnClickListener { view ->
            ClVideoManager.releaseAll(holder.itemView.context)
            if (videoPlayerView != null) {

                // If the shared player was last given this row's position, the detail screen
                // receives the player's current playback time.
                if (videoPlayerView.pos == holder.adapterPosition) {
                    InfoDetailActivity.startWithVideoTime(view.context, data.info_tid, null, videoPlayerView.currentPosition)
                } else {
                    InfoDetailActivity.start(view.context, data.info_tid, null)
                }
            } else {
                InfoDetailActivity.start(view.context, data.info_tid, null)
            }
            val clickKey = data.clickKey
            // Records the click only when clickKey is non-null and non-empty.
            if (clickKey?.isEmpty() == false) {
                EventStats.record(view.context, "714_news_click", clickKey)
            }
        }
    }

    /**
     * Plays the item's first video in the shared player, starting from clickView. It falls back to
     * the detail screen when there is no player, no video, or a null view while the player holds a
     * different URL. clickView must carry the position tag set in bindVideo and must be an
     * ImageView.
     */
    private fun playVideo(data: HeadTopicModel?, view: View?, clickView: View) {
        if (videoPlayerView == null) {
            // The !! throws if data is null on this path.
            InfoDetailActivity.start(clickView.context, data!!.info_tid, null)
            return
        }
        val pos = clickView.getTag(R.id.clinfo_iv_tag) as Int
        // Returns without doing anything when clickView is not inside a RecyclerView.
        MainTopicModelProvider.findRecyclerView(clickView) ?: return
        if (data != null) {
            val images = data.imgs
            val videos = data.video
            if (videos == null || videos.isEmpty()) {
                InfoDetailActivity.start(clickView.context, data.info_tid, null)
                return
            }
            val videoModel = videos[0]
            val videoUrl = videoModel.url
            if (view == null && !TextUtils.equals(videoPlayerView.url, videoUrl)) {
                InfoDetailActivity.start(clickView.context, data.info_tid, null)
                return
            }
            val originPosition = IntArray(2)
            clickView.getLocationOnScreen(originPosition)
            val recyclerViewPosition = IntArray(2)
            val recyclerView = MainTopicModelProvider.findRecyclerView(clickView)
            if (recyclerView != null) {
                recyclerView.getLocationOnScreen(recyclerViewPosition)
                recyclerOffset = recyclerViewPosition[1]
            }

            // Converts the cover's screen y into one relative to the RecyclerView. A cover at y
            // 900 in a list whose top is at 200 gives 700.
            originPosition[1] -= recyclerOffset

            var title = data.title
            // An empty title falls back to the content text.
            if (TextUtils.isEmpty(title)) {
                title = data.content
            }
            // A player that holds a different URL is released before the clicked video is handed
            // to play.
            if (!TextUtils.isEmpty(videoPlayerView.url) && !TextUtils.isEmpty(videoPlayerView.url)) {
                //当前播放的视频和点击视频不一致
                if (!TextUtils.equals(videoPlayerView.url, videoUrl)) {
                    ClVideoManager.release(videoPlayerView)
                }
            }

            // The first image is passed as the cover. Without images, an empty string is passed in
            // its place.
            if (images != null && !images.isEmpty()) {
                videoPlayerView.play(
                    clickView as ImageView, originPosition,
                    videoUrl, images[0], title, pos, true
                )
            } else {
                videoPlayerView.play(clickView as ImageView, originPosition, videoUrl, "", title, pos, true)
            }
        }
    }

    class ViewHolder(itemView: View) : LastHolder(itemView) {
        private val videoContainer: FrameLayout = itemView.findViewById<FrameLayout>(R.id.main_info_video_container)!!
        val videoImage: ImageView = itemView.findViewById<ImageView>(R.id.main_info_video_img)!!
        val videoIcon: ImageView = itemView.findViewById<ImageView>(R.id.main_info_video_icon)!!

        init {

            val screenWidth = itemView.context.resources.displayMetrics.widthPixels
            //根据图片长宽比设置图片高度
            val height = ((screenWidth - DensityUtils.dip2px(30f)) / 16f * 9).toInt()

            val lp = videoImage.layoutParams as FrameLayout.LayoutParams
            // The params are only reassigned when the height differs, which avoids an extra layout
            // request.
            if (lp.height != height) {
                lp.height = height
                videoImage.layoutParams = lp
            }
        }

    }

}
