/*
 * Turns an original image URL into a thumbnail URL by appending a size suffix chosen from the
 * requested pixel size, and can parse a width_height pair back out of such a URL. thumbnailUrl is
 * the guarded entry: empty input gives an empty string, and URLs whose host HostUtils rejects come
 * back unchanged. All other URLs go to buildThumbnailUrl, which first rewrites a trailing .gif to
 * .jpg and then appends a square or width/height suffix.
 */
package com.dratetia.libraries.clwelfare.utils.image;

import android.text.TextUtils;

import com.dratetia.libraries.clwelfare.utils.IntPair;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 缩略图工具类
 *
 */
public class ThumbnailUrl {
    /**
     * 后缀数组
     **/
    public static String[] thumbSuffixes = {"_320_960_x.jpg",
            "_640_640.jpg",
            "_320_320.jpg",
            "_200_200.jpg",
            "_100_100.jpg",
            "_50_50.jpg"};

    /**
     * 头像后缀数组
     **/
    public static String[] avatarSuffixes = {
            "_50_50.jpg",
            "_70_70.jpg",
            "_100_100.jpg",
            "_140_140.jpg"
    };


    /**
     * Matches digits, an underscore, digits and a dot, e.g. 640_640. in x_640_640.jpg;
     * parseSizeFromUrl uses only the first match.
     */
    private static final Pattern sizePattern = Pattern.compile("(\\d+_\\d+\\.)");

    private static final Pattern suffixPattern = Pattern.compile("(_\\d+\\.)");

    // 四个数字的
    private static final Pattern fourSizePattern = Pattern.compile("(\\d+_\\d+_\\d+_\\d+\\.)");

    /**
     * @param targetSize 目标大小，px
     * @param url        原图URL
     * @param showType   显示类型，0为正方形缩略图，其他值为按宽高缩放的缩略图
     * @return 取得对应大小的缩略图URL
     */
    public static String thumbnailUrl(IntPair targetSize, String url, int showType) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!HostUtils.isOwnDomainUrl(url)) {   // 非自有域名
            return url;
        }

        return buildThumbnailUrl(targetSize, url, showType);
    }

    /**
     * targetSize must be non-null. Each branch list picks the first bucket whose bounds hold both
     * dimensions: for showType 0, a 200x120 target misses the 160 bucket and lands in the 250 one,
     * giving _200_200.jpg. When either side exceeds the last bucket (640, or 450 by 1800), no
     * suffix is added.
     */
    public static String buildThumbnailUrl(IntPair targetSize, String url, int showType) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        url = convertGifToJpg(url);

        // 处理成方形情况特殊处理
        if (showType == 0) {
            if (targetSize.first <= 50 && targetSize.second <= 50) {
                url = url + "_50_50.jpg";
            } else if (targetSize.first <= 70 && targetSize.second <= 70) {
                url = url + "_70_70.jpg";
            } else if (targetSize.first <= 80 && targetSize.second <= 80) {
                url = url + "_80_80.jpg";
            } else if (targetSize.first <= 100 && targetSize.second <= 100) {
                url = url + "_100_100.jpg";
            } else if (targetSize.first <= 140 && targetSize.second <= 140) {
                url = url + "_140_140.jpg";
            } else if (targetSize.first <= 160 && targetSize.second <= 160) {
                url = url + "_160_160.jpg";
            } else if (targetSize.first <= 250 && targetSize.second <= 250) {
                url = url + "_200_200.jpg";
            } else if (targetSize.first <= 340 && targetSize.second <= 340) {
                url = url + "_320_320.jpg";
            } else if (targetSize.first <= 640 && targetSize.second <= 640) {
                url = url + "_640_640.jpg";
            }
        } else {
            // Order matters: the 225-wide buckets are tried before 360x360, so 220x800 gives
            // _225_900_wh.jpg, while 300x300 falls through to _360_360_wh.jpg.
            if (targetSize.first <= 180 && targetSize.second <= 180) {
                url = url + "_180_180_wh.jpg";
            } else if (targetSize.first <= 225 && targetSize.second <= 360) {
                url = url + "_360_360_wh.jpg";
            } else if (targetSize.first <= 225 && targetSize.second <= 900) {
                url = url + "_225_900_wh.jpg";
            } else if (targetSize.first <= 360 && targetSize.second <= 360) {
                url = url + "_360_360_wh.jpg";
            } else if (targetSize.first <= 450 && targetSize.second <= 1800) {
                url = url + "_450_1800_wh.jpg";
            }
        }

        return url;
    }

    private static String convertGifToJpg(String url) {
        if (isGifUrl(url)) {
            // Cuts the last four characters and adds .jpg, so a.GIF becomes a.jpg, because the
            // check in isGifUrl ignores case.
            url = url.substring(0, url.length() - ".gif".length()) + ".jpg";
        }

        return url;
    }

    public static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static IntPair parseSizeFromUrl(String url) {
        IntPair pair = new IntPair();
        if (TextUtils.isEmpty(url)) {
            return pair;
        }

        Matcher matcher = sizePattern.matcher(url);
        if (!matcher.find()) {
            return pair;
        }

        String sizeText = matcher.group();
        String[] sizeParts = sizeText.split("_");
        try {
            pair.first = Integer.valueOf(sizeParts[0]);
            // The second part keeps the dot from the match (640.), which Integer.valueOf would
            // reject, so it is parsed as a float. A parse error leaves each field not yet set as
            // it was in the new IntPair.
            pair.second = Float.valueOf(sizeParts[1]).intValue();
        } catch (Exception e) {
        }
        return pair;
    }

}
