/*
 * Reports whether a non-empty URL ends in .gif, ignoring letter case.
 */
package com.dratetia.support.image.url;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 判断图片地址是不是 gif 格式
 */
public class GifUrls {
    public static boolean isGif(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
