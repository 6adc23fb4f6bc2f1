/*
 * Picks a sized variant of an image URL and reads sizes back out of one. getImageUrl maps a pixel
 * width to a level with getSizeLevel and appends the matching thumbSuffixes entry, using the level
 * as is on Wi-Fi and two levels lower otherwise. An empty URL gives null, and URLs that fail its
 * scheme test or whose host UrlUtil.isOwnHostUrl rejects come back without a suffix.
 * parseImageSize extracts width and height from a "digits_digits." run in a URL.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.common.utils.ActivityHelper;
import com.dratetia.support.image.url.ImageSize;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 图片地址
 */
public class ImageUrlUtil {
    // 50, 70, 100, 140, 200, 320
    public static String[] largeSuffixes = new String[]{"_320_960_x.jpg", "_640_640.jpg", "_320_320.jpg", "_200_200.jpg", "_100_100.jpg", "_50_50.jpg"};
    public static String[] thumbSuffixes = new String[]{"_50_50.jpg", "_70_70.jpg", "_100_100.jpg", "_140_140.jpg", "_200_200.jpg", "_320_320.jpg"};

    private static final Pattern sizePattern = Pattern.compile("(\\d+_\\d+\\.)");
    private static final Pattern suffixPattern = Pattern.compile("(_\\d+\\.)");
    private static final Pattern fourSizePattern = Pattern.compile("(\\d+_\\d+_\\d+_\\d+\\.)");

    public static String getImageUrl(Context context, String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!(url.startsWith("http") && url.startsWith("https"))) {
            return url;
        }

        if (!UrlUtil.isOwnHostUrl(url)) {
            return url;
        }

        //根据宽度确定image级别
        int index = getSizeLevel(width);
        // On Wi-Fi the level indexes thumbSuffixes directly: width 150 gives level 4 and
        // "_200_200.jpg", and width 300 gives level 5 and "_320_320.jpg".
        if (ActivityHelper.isWifi(context)) {
            if (index < thumbSuffixes.length) {
                return url + thumbSuffixes[index];
            } else {
                return url;
            }
        } else {
            // Off Wi-Fi the image is two levels smaller, e.g. width 150 gives level 4 and then
            // "_100_100.jpg". Levels 0 and 1 stay as they are.
            if (index >= 2) {
                index -= 2;
            }

            index = index < 0 ? 0 : index;
            index = index > thumbSuffixes.length - 1 ? thumbSuffixes.length - 1 : index;

            return url + thumbSuffixes[index];
        }
    }

    public static ImageSize parseImageSize(String url) {
        ImageSize imageSize = new ImageSize();
        if (TextUtils.isEmpty(url)) {
            return imageSize;
        }
        // find takes the first match. For ".../a_640_480.jpg" the group is "640_480.", split gives
        // "640" and "480.", and parsing "480." as a float gives 480.
        Matcher matcher = sizePattern.matcher(url);
        if (matcher.find()) {
            String[] parts = matcher.group().split("_");

            // A number too large for int throws here and is swallowed, so any field not yet set
            // keeps the value the new ImageSize had.
            try {
                imageSize.width = Integer.valueOf(parts[0]);
                imageSize.height = Float.valueOf(parts[1]).intValue();
            } catch (Exception e) {
            }
        }
        return imageSize;
    }

    //50, 70, 100, 140, 200, -
    private static int getSizeLevel(int size) {
        // Thresholds of 50/70/100/140/200 map to levels 0 to 5, e.g. 150 gives 4.
        int index;
        if (size <= 50) {
            index = 0;
        } else if (size <= 70) {
            index = 1;
        } else if (size <= 100) {
            index = 2;
        } else if (size <= 140) {
            index = 3;
        } else if (size <= 200) {
            index = 4;
        } else {
            index = 5;
        }
        return index;
    }
}
