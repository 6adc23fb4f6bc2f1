/*
 * Builds image URLs sized to a requested pixel size and loads avatars with them. getResizedUrl
 * checks the host through isOwnImageUrl and isOwnImageHost, maps the size to a bucket through
 * getSizeIndex, and appends that bucket's suffix. loadImage asks for a 50dp size and passes the
 * result to ImageLoader with circle crop and a placeholder.
 */
package com.dratetia.libraries.clui.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dratetia.libraries.clui.R;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.utils.ActivityHelper;
import com.dratetia.support.common.util.DensityUtils;

public class ImageUrlHelper {

    /**
     * Suffixes are ordered by size, and their positions must match the indexes returned by
     * getSizeIndex.
     */
    public static String[] sizeSuffixes = {
            "_50_50.jpg",
            "_70_70.jpg",
            "_100_100.jpg",
            "_140_140.jpg",
            "_200_200.jpg",
            "_320_320.jpg"
    };

    /**
     * Returns null for empty input. Returns the URL unchanged when it does not start with http or
     * its host matches none of the listed suffixes.
     */
    public static String getResizedUrl(Context context, String url, int size) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            if (isOwnImageUrl(url)) {
                int sizeIndex = getSizeIndex(size);
                if (ActivityHelper.isWifi(context)) {
                    if (sizeIndex < sizeSuffixes.length) {
                        return url.concat(sizeSuffixes[sizeIndex]);
                    } else {
                        return url;
                    }
                } else {
                    // Off Wi-Fi the bucket drops two steps, while indexes 0 and 1 stay put. For
                    // example, size 150 gives index 4, which yields _200_200.jpg on Wi-Fi but
                    // _100_100.jpg here.
                    if (sizeIndex >= 2) {
                        sizeIndex -= 2;
                    }
                    if (sizeIndex < 0) {
                        sizeIndex = 0;
                    }
                    sizeIndex = sizeIndex > sizeSuffixes.length - 1 ? sizeSuffixes.length - 1 : sizeIndex;
                    return url.concat(sizeSuffixes[sizeIndex]);
                }
            } else {
                // 不是自有域名
                return url;
            }
        } else {
            // 非法URL
            return url;
        }

    }

    /**
     * Maps a pixel size to the smallest bucket that holds it: zero and negative sizes give 0, and
     * anything over 200 gives 5.
     */
    private static int getSizeIndex(int size) {
        if (size <= 50) {
            return 0;
        }
        if (size <= 70) {
            return 1;
        }
        if (size <= 100) {
            return 2;
        }
        if (size <= 140) {
            return 3;
        }
        if (size <= 200) {
            return 4;
        }
        return 5;
    }

    public static boolean isOwnImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isOwnImageHost(Uri.parse(url));
    }

    /**
     * Compares the host by suffix, ignoring case, so subdomains also match; a URI with no host
     * returns false.
     */
    public static boolean isOwnImageHost(Uri uri) {
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            if (("." + host.toLowerCase()).endsWith(".cdn-a.example")
                    || ("." + host.toLowerCase()).endsWith(".cdn-b.example")
                    || ("." + host.toLowerCase()).endsWith(".cdn-c.example")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url) &&
                (url.startsWith("http") || url.startsWith("https"))) {
            // The 50dp size is converted to pixels first, so denser screens pick a larger bucket.
            url = ImageUrlHelper.getResizedUrl(imageView.getContext(), url, DensityUtils.dip2px(50.0F));
        }
        ImageLoader.displayImage(imageView.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .into(imageView)
                        .placeholder(R.drawable.clui_profile_icon_defalut_avatar)
                        // a circle: the 50dp avatar cropped square, with corners of half its size
                        .centerCrop()
                        .cornerRadius(25)
                        .build());
    }
}
