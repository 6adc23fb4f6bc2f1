/*
 * Appends server-side size suffixes to image URLs and reads a width and height back out of a URL.
 * appendSizeSuffix picks from the suffixes table by a 1-based index. buildSizedUrl picks a tier
 * from a requested ImageSize. parseImageSize recovers the first "digits_digits." pair.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import com.dratetia.support.image.url.ImageSize;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlHelper {

    /**
     * Public and mutable; appendSizeSuffix reads entries by sizeIndex - 1.
     */
    public static String[] suffixes = {
            "_320_960_x.jpg",
            "_640_640.jpg",
            "_320_320.jpg",
            "_200_200.jpg",
            "_100_100.jpg",
            "_50_50.jpg",
            "_960_960_xy.jpg",
            "_960_3000_xy.jpg",
    };

    public static String appendSizeSuffix(int sizeIndex, String url) {
        // Null or empty URLs are returned untouched.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Indices 1–7 append suffixes[sizeIndex - 1], so 2 appends "_640_640.jpg". Index 8, 0 and
        // any other value append nothing, so the last table entry is never used here.
        switch (sizeIndex) {
            case 1:
                url += suffixes[sizeIndex - 1];
                break;
            case 2:
                url += suffixes[sizeIndex - 1];
                break;
            case 3:
                url += suffixes[sizeIndex - 1];
                break;
            case 4:
                url += suffixes[sizeIndex - 1];
                break;
            case 5:
                url += suffixes[sizeIndex - 1];
                break;
            case 6:
                url += suffixes[sizeIndex - 1];
                break;
            case 7:
                url += suffixes[sizeIndex - 1];
                break;
            case 8:
                break;

            default:
                break;
        }
        return url;
    }

    public static String buildSizedUrl(ImageSize size, String sourceUrl, int scaleType) {
        // scaleType 0 picks the smallest square tier that fits both sides: 90×60 fails the 50, 70
        // and 80 tiers and gets "_100_100.jpg". size and sourceUrl must not be null.
        if (scaleType == 0) {
            if (size.width <= 50 && size.height <= 50) {
                sourceUrl = sourceUrl.concat("_50_50.jpg");
            } else if (size.width <= 70 && size.height <= 70) {
                sourceUrl = sourceUrl.concat("_70_70.jpg");
            } else if (size.width <= 80 && size.height <= 80) {
                sourceUrl = sourceUrl.concat("_80_80.jpg");
            } else if (size.width <= 100 && size.height <= 100) {
                sourceUrl = sourceUrl.concat("_100_100.jpg");
            } else if (size.width <= 140 && size.height <= 140) {
                sourceUrl = sourceUrl.concat("_140_140.jpg");
            } else if (size.width <= 160 && size.height <= 160) {
                sourceUrl = sourceUrl.concat("_160_160.jpg");
            } else if (size.width <= 320 && size.height <= 320) {
                sourceUrl = sourceUrl.concat("_320_320.jpg");
            } else if (size.width <= 640 && size.height <= 640) {
                sourceUrl = sourceUrl.concat("_640_640.jpg");
            }// 如果是以上情况以外，就不带尺寸后缀

        } else {
            // Any other scaleType tests the "_wh" tiers in this order, and the first fit wins:
            // 200×300 fails 180×180, then fits 225×360 and gets "_360_360_wh.jpg".
            if (size.width <= 180 && size.height <= 180) {
                sourceUrl = sourceUrl.concat("_180_180_wh.jpg");
            } else if (size.width <= 225 && size.height <= 360) {
                sourceUrl = sourceUrl.concat("_360_360_wh.jpg");
            } else if (size.width <= 225 && size.height <= 900) {
                sourceUrl = sourceUrl.concat("_225_900_wh.jpg");
            } else if (size.width <= 360 && size.height <= 360) {
                sourceUrl = sourceUrl.concat("_360_360_wh.jpg");
            } else if (size.width <= 450 && size.height <= 1800) {
                sourceUrl = sourceUrl.concat("_450_1800_wh.jpg");
            }// 如果是以上情况以外，就不带尺寸后缀

        }
        return sourceUrl;
    }

    /**
     * The trailing dot ties the match to a pair directly before a file extension.
     */
    private static final Pattern sizePattern = Pattern.compile("(\\d+_\\d+\\.)");

    public static ImageSize parseImageSize(String url) {
        ImageSize size = new ImageSize();
        if (!TextUtils.isEmpty(url)) {
            // Example: "a_640_480.jpg" matches "640_480.", which splits into "640" and "480.".
            Matcher find = sizePattern.matcher(url);
            if (find.find()) {
                String numberStr = find.group();
                String[] nums = numberStr.split("_");
                try {
                    size.width = Integer.valueOf(nums[0]);
                    // Float parsing accepts the trailing dot left by the split, which
                    // Integer.valueOf would reject.
                    size.height = Float.valueOf(nums[1]).intValue();
                } catch (Exception e) {
                }
            }
        }
        // Always returns a new ImageSize. With no match or a parse failure, its fields keep the
        // ImageSize defaults, or only width is set if height alone fails.
        return size;
    }
}
