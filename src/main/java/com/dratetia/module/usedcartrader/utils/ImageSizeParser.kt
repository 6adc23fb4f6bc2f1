/*
 * Reads pixel width and height from image URLs in two formats and returns them in an ImageSize.
 * Any parse failure leaves that ImageSize as it was constructed.
 */
package com.dratetia.module.usedcartrader.utils

import android.text.TextUtils
import com.dratetia.support.image.url.ImageSize
import java.util.regex.Pattern

private val SIZE_PATTERN = Pattern.compile("(\\d+_\\d+\\.)")

fun parseImageSize(url: String): ImageSize {
    val imageSize = ImageSize()
    if (!TextUtils.isEmpty(url)) {
        val matcher = SIZE_PATTERN.matcher(url)
        // For example, "pic_640_480.jpg" matches "640_480." and splits into "640" and "480."; the
        // trailing dot is why the height goes through toFloat.
        if (matcher.find()) {
            val group = matcher.group()
            val arr = group.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            try {
                imageSize.width = arr[0].toInt()
                imageSize.height = arr[1].toFloat().toInt()
            } catch (e: Exception) {
            }

        }
    }
    return imageSize
}

fun parseImageSizeFromPath(url: String?): ImageSize {
    val imageSize = ImageSize()
    if (!TextUtils.isEmpty(url)) {
        try {
            // For example, ".../w/750/h/500/q/80" gives width 750 and height 500. A path without
            // "/w/" or "/h/" fails on the index, and that failure is swallowed.
            val split = url!!.split("/w/")
            val wh = split[1].split("/h/")
            val w = wh[0]
            imageSize.width = w.toInt()
            val h = wh[1].split("/q/")[0]
            imageSize.height = h.toInt()
        } catch (e: Exception) {
        }

    }

    return imageSize
}
