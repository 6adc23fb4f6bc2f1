/*
 * View extensions for visibility, tips and image loading, plus sizing a view from image dimensions
 * encoded in its URL. The sizing helpers use parseImageSize and parseImageSizeFromPath and
 * reassign layout params only when the height changes.
 */
@file:JvmName("ImageLoader")

package com.dratetia.module.usedcartrader.utils

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clui.tips.TipsUtils
import com.dratetia.support.image.DisplayOptions
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.util.common.ChannelHelper
import com.dratetia.support.common.util.DensityUtils

fun <T : View> T.show() {
    visibility = View.VISIBLE
}

/**
 * GONE rather than INVISIBLE, so the view also gives up its layout space.
 */
fun <T : View> T.hide() {
    visibility = View.GONE
}

fun <T : View> T.showTip(msg: String) {
    TipsUtils.showTips(context, msg)
}

fun <T : ImageView> T.loadImage(url: String?) {
    // A null url skips loading entirely; otherwise the placeholder color shows until the image
    // arrives.
    url?.let {
        val options = DisplayOptions.ImageRequestBuilder()
                .url(it)
                .placeholder(ColorDrawable(0xFFE9E9E9.toInt()))
                .into(this)
                .build()
        ImageLoader.displayImage(context, options)
    }
}

fun <T : ImageView> T.loadImageUrl(url: String){
        ImageLoader.displayImage(
            context, DisplayOptions.ImageRequestBuilder()
                .url(url)
                .into(this)
                .build()
        )
}

fun View.fitHeightToUrl(url: String, suggestPaddingDp: Float) {
    val paddingSize = DensityUtils.dp2px(suggestPaddingDp)
    val screenWidth = ChannelHelper.getScreenWidth(context) - paddingSize
    val size = parseImageSize(url)
    // For example, an available width of 1000 and an image marked 500_300 give a height of 600; an
    // empty size gives 0.
    val height = if (!size.isEmpty) (screenWidth / size.width * size.height).toInt() else 0
    layoutParams?.let {
        // The layout params must be MarginLayoutParams, or this cast throws.
        val params = it as ViewGroup.MarginLayoutParams
        // A zero height, as from an unparsed URL, falls back to 100dp.
        val targetHeight = if (height == 0) DensityUtils.dp2px(100f) else height
        if (params.height != targetHeight) {
            params.width = screenWidth.toInt()
            params.height = targetHeight
            layoutParams = params
        }
    }
}

fun View.fitHeightToScreenWidth(url: String?) {
    val size = parseImageSizeFromPath(url)
    // Unlike fitHeightToUrl, there is no padding and no fallback height, so a URL without /w/ and
    // /h/ leaves the view untouched.
    if (!size.isEmpty) {
        val screenWidth = ChannelHelper.getScreenWidth(context)
        val height = (screenWidth / size.width * size.height).toInt()
        layoutParams?.let {
            val params = it as ViewGroup.MarginLayoutParams
            if (params.height != height) {
                params.width = screenWidth.toInt()
                params.height = height
                layoutParams = params
            }
        }
    }

}

fun <T : ImageView> T.load(url: String?) {
    loadImage(url)
}

/** The picture with corners rounded by radiusDp. */
fun <T : ImageView> T.loadImage(url: String?, radiusDp: Float) {
    url?.let {
        ImageLoader.displayImage(context, DisplayOptions.ImageRequestBuilder()
                .url(it)
                .placeholder(ColorDrawable(0xFFE9E9E9.toInt()))
                .roundCorners(radiusDp.toInt())
                .into(this)
                .build())
    }
}

/** The first banner picture behind the banner while its pages load. */
fun View.loadBackground(url: String?, radiusDp: Float) {
    if (this is ImageView) {
        loadImage(url, radiusDp)
    }
}

fun View.showToast(msg: String?) {
    com.dratetia.libraries.clui.tips.ToastUtils.show(context, msg)
}
