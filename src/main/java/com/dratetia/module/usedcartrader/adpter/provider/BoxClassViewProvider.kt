/*
 * Shows a Placeholder row as a box of tool entries loaded from ToolsBoxRepository. bindBox runs
 * the repository refresh on a background executor, sets the loading flag, and posts renderItems to
 * the main thread. renderItems inflates one child view per ToolsBoxModel into operateLayout, and
 * bindItem fills in each child's title colour, badge and icon. pendingCount is shared between
 * bindItem, which increments it, and each child's click handler, which decrements it and pushes it
 * to the tab badge. Once a refresh has returned, later binds do nothing until clearLoading is
 * called.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.courier.UsedCarTraderCourierServer
import com.dratetia.module.usedcartrader.model.Placeholder
import com.dratetia.module.usedcartrader.utils.EventTracker
import com.dratetia.module.usedcartrader.utils.LinkOpener
import com.dratetia.module.usedcartrader.utils.ViolationsQueryConfig
import com.dratetia.module.usedcartrader.utils.contextOf
import com.dratetia.module.usedcartrader.views.RedBadgeHelper
import com.dratetia.support.image.url.ImageSize
import com.dratetia.support.image.url.ThumbnailUrls
import com.dratetia.support.download.DownloadManager
import com.dratetia.support.download.listener.DownloadListener
import com.dratetia.support.download.entity.DownloadInfo
import pl.droidsonroids.gif.GifDrawable
import com.dratetia.support.image.DisplayOptions
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.toolsbox.ToolsBoxModel
import com.dratetia.support.toolsbox.ToolsBoxRepository
import java.io.File
import java.util.concurrent.Executor

// 特殊类型的占位 用于展示ToolsBox
class BoxClassViewProvider : ItemViewProvider<Placeholder, BoxClassViewHolder>() {
    /**
     * Main-looper handler that carries refresh results from the worker thread back to the UI
     * thread, where views may be touched.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * The shared AsyncTask thread pool runs the blocking repository refresh off the main thread.
     */
    private val executor: Executor by lazy { AsyncTask.THREAD_POOL_EXECUTOR }

    /**
     * Becomes true after a refresh returns. While it is true, bindBox returns at once, and only
     * clearLoading resets it.
     */
    private var loading: Boolean = false

    /**
     * Count of rendered items with badge type 1. renderItems zeroes it and bindItem adds to it,
     * and clicks subtract from it before sending it to the tab badge.
     */
    private var pendingCount: Int = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): BoxClassViewHolder {
        return inflateViewHolder(inflater, group)
    }

    override fun onBindViewHolder(holder: BoxClassViewHolder, item: Placeholder) {
        bindBox(holder, item)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BoxClassViewHolder {
        val view = inflater.inflate(R.layout.cluct_box_item, parent, false)
        return BoxClassViewHolder(view)
    }

    protected fun bindBox(holder: BoxClassViewHolder, c: Placeholder) {
        if (loading) {
            return
        }
        executor.execute(Runnable {
            val list = ToolsBoxRepository(holder.contextOf(), ViolationsQueryConfig()).refresh()
            // The flag is set on the worker thread and only after refresh has returned.
            loading = true
            // Rendering is posted to the main handler because it inflates views and changes their
            // layout.
            handler.post(Runnable {
                renderItems(list, holder)
            })
        })
    }

    fun clearLoading() {
        loading = false
    }

    private fun renderItems(list: List<ToolsBoxModel>?, holder: BoxClassViewHolder) {
        // 重置红点消息数量
        pendingCount = 0
        // A null or empty list collapses the container to zero height. Child views already added
        // are not removed here.
        if (list == null || list.isEmpty()) {
            holder.operateLayout.layoutParams.height = 0
            return
        }
        // Old children are cleared so that a re-render does not stack duplicates. The height is
        // restored because an earlier empty result may have set it to 0.
        holder.operateLayout.removeAllViews()
        holder.operateLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        list.forEach { model ->
            val view = LayoutInflater.from(holder.contextOf()).inflate(
                    R.layout.cluct_operate_item,
                    holder.operateLayout,
                    false
            )
            bindItem(holder.contextOf(), model, ToolsShowViewHolder(view))
            view.setOnClickListener { v ->
                // 减少一条未做状态的消息数量
                val badgeType = model.badge
                // A null badge never matches, so only type-1 items lower the count.
                if (badgeType != null && badgeType == 1) {
                    --pendingCount
                    // 进行通知数量的通知服务
                    LinkOpener.setTabBadge(UsedCarTraderCourierServer.TabName, pendingCount)
                }
                LinkOpener.openToolsBox(holder.contextOf(), model)
                // 保存对象
                ToolsBoxRepository.saveTool(holder.contextOf(), model)

                bindItem(holder.contextOf(), model, ToolsShowViewHolder(v))

                EventTracker.track(holder.contextOf(), "708_gaojiamaiche", "二手车_${model.name}")
            }
            holder.operateLayout.addView(view)
        }
    }


    private fun bindItem(context: Context, model: ToolsBoxModel, holder: ToolsShowViewHolder) {
        holder.icon.visibility = View.VISIBLE
        holder.name.visibility = View.VISIBLE

        // A blank or unparseable titleColor falls back to dark gray. For example, "#FF0000" gives
        // red, while a malformed string makes parseColor throw and ends up as DKGRAY.
        val color = if (TextUtils.isEmpty(model.titleColor))
            Color.DKGRAY
        else
            try {
                Color.parseColor(model.titleColor)
            } catch (e: Exception) {
                Color.DKGRAY
            }
        val name = model.name ?: ""
        holder.name.text = name
        holder.name.setTextColor(color)
        var icon: String = model.icon ?: ""
        // For http icons, the extension check is case-insensitive, so ".PNG" is kept as is. A URL
        // without a .png, .jpg or .gif ending gets an 80×80 size suffix through ThumbnailUrls.
        if (icon.startsWith("http")) {
            val iconLower = icon.lowercase()
            if (!iconLower.endsWith(".png")
                    && !iconLower.endsWith(".jpg")
                    && !iconLower.endsWith(".gif")) {
                icon = ThumbnailUrls.withSizeSuffix(ImageSize(80, 80), icon, 0)
            }
        }

        if (TextUtils.isEmpty(icon)) {
            icon = "file:///android_asset/tools/service/baibaoxiang.png"
        }
        if (icon.startsWith("assets://")) {
            icon = icon.replace("assets://", "file:///android_asset/")
        }
        // 图片优先, 其次文字与badge均隐藏
        val imageUrl = model.ruleIcon
        var url: String = imageUrl ?: ""
        // A non-empty ruleIcon becomes the image URL, and both badge views are hidden. Otherwise
        // the badge type decides the badge and the processed icon is loaded.
        if (!TextUtils.isEmpty(imageUrl)) {
            RedBadgeHelper.apply(-1, holder.badge)
            holder.badgeText.visibility = View.GONE
        } else {
            // A null badge is treated as 0, which means no badge.
            val type = model.badge ?: 0
            // count is -1, so a type-1 item without badge text always goes through apply(0).
            val count = -1
            when (type) {
                1 -> {
                    // 记录统计的数量
                    ++pendingCount
                    // 通过文字动态控制 文字的出现以及隐藏
                    val badgeText = model.getBadgeText()
                    if (!TextUtils.isEmpty(badgeText)) {
                        holder.badgeText.visibility = View.VISIBLE
                        holder.badge.visibility = View.GONE
                        holder.badgeText.text = badgeText
                    } else {
                        holder.badgeText.visibility = View.GONE
                        if (count > 0) {
                            RedBadgeHelper.apply(count, holder.badge)
                        } else {
                            RedBadgeHelper.apply(0, holder.badge)
                        }
                    }
                }
                else -> {
                    RedBadgeHelper.apply(-1, holder.badge)
                    holder.badgeText.visibility = View.GONE
                }
            }
            url = icon
        }
        // GIF URLs, matched case-insensitively, are downloaded to a file and decoded into a
        // GifDrawable. Every other URL goes through ImageLoader.
        if (url.lowercase().endsWith(".gif")) {
            DownloadManager.getInstance().download(url, object : DownloadListener() {
                override fun onSuccess(info: DownloadInfo?, file: File?) {
                    loadGif(file, holder)
                }
            })
        } else {
            // 非 gif 时加载图片
            val options = DisplayOptions.Builder()
                    .load(url)
                    .into(holder.icon)
                    .build()

            ImageLoader.display(holder.icon.getContext(), options)
        }

        holder.name.setTextColor(color)
    }

    private fun loadGif(file: File?, holder: ToolsShowViewHolder) {
        // If the download gives a null or non-file result, the icon is left unchanged.
        if (file != null && file.isFile) {
            holder.icon.setImageDrawable(GifDrawable(file))
        }
    }
}
