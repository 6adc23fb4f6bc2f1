/*
 * Builds and reads size suffixes on image URLs: picks a fixed suffix by index, picks the smallest
 * listed suffix that covers a given size, and parses a width and height back out of a URL by
 * matching text.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import cn.branonex.baojia.model.Size;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtils {

    public static String[] SIZE_SUFFIXES = new String[]{"_320_960_x.jpg","_640_640.jpg","_320_320.jpg", "_200_200.jpg","_100_100.jpg","_50_50.jpg","_960_960_xy.jpg","_960_3000_xy.jpg"};

    private static final Pattern SIZE_PATTERN = Pattern.compile("(\\d+_\\d+\\.)");

    public static String appendIndexSuffix(int index,String url){
        if (TextUtils.isEmpty(url)){
            return url;
        }
        // Indexes 1 to 7 pick SIZE_SUFFIXES[index - 1], so 3 appends "_320_320.jpg"; any other
        // index returns the URL unchanged.
        switch (index){
            case 1:
                url = url + SIZE_SUFFIXES[index - 1];
                break;
            case 2:
                url = url + SIZE_SUFFIXES[index - 1];
                break;
            case 3:
                url = url + SIZE_SUFFIXES[index - 1];
                break;
            case 4:
                url = url + SIZE_SUFFIXES[index - 1];
                break;
            case 5:
                url = url + SIZE_SUFFIXES[index - 1];
                break;
            case 6:
                url = url + SIZE_SUFFIXES[index - 1];
                break;
            case 7:
                url = url + SIZE_SUFFIXES[index - 1];
                break;
            default: break;
        }
        return url;
    }

    /**
     * Both imageSize and url are dereferenced, so neither may be null; a size above every bucket
     * of its branch returns the URL unchanged.
     */
    public static String appendSizeSuffix(Size imageSize, String url, int type) {

        // Type 0 takes the first square bucket that covers both sides: 90 by 60 fails the 80 test
        // on width and gets "_100_100.jpg".
        if (type == 0) {
            if (imageSize.width <= 50 && imageSize.height <= 50) {
                return url.concat("_50_50.jpg");
            } else if (imageSize.width <= 70 && imageSize.height <= 70) {
                return url.concat("_70_70.jpg");
            } else if (imageSize.width <= 80 && imageSize.height <= 80) {
                return url.concat("_80_80.jpg");
            } else if (imageSize.width <= 100 && imageSize.height <= 100) {
                return url.concat("_100_100.jpg");
            } else if (imageSize.width <= 140 && imageSize.height <= 140) {
                return url.concat("_140_140.jpg");
            } else if (imageSize.width <= 160 && imageSize.height <= 160) {
                return url.concat("_160_160.jpg");
            } else if (imageSize.width <= 320 && imageSize.height <= 320) {
                return url.concat("_320_320.jpg");
            } else if (imageSize.width <= 640 && imageSize.height <= 640) {
                return url.concat("_640_640.jpg");
            }
        } else {
            // Checks run in order, so a 200 by 300 image stops at the 225 by 360 test and gets
            // "_360_360_wh.jpg", while 300 by 300 fails both 225-wide tests and reaches the 360
            // square.
            if (imageSize.width <= 180 && imageSize.height <= 180) {
                return url.concat("_180_180_wh.jpg");
            } else if (imageSize.width <= 225 && imageSize.height <= 360) {
                return url.concat("_360_360_wh.jpg");
            } else if (imageSize.width <= 225 && imageSize.height <= 900) {
                return url.concat("_225_900_wh.jpg");
            } else if (imageSize.width <= 360 && imageSize.height <= 360) {
                return url.concat("_360_360_wh.jpg");
            } else if (imageSize.width <= 450 && imageSize.height <= 1800) {
                return url.concat("_450_1800_wh.jpg");
            }
        }

        return url;

    }

    public static Size parseImageSize(String url) {
        Size ret = new Size();
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = SIZE_PATTERN.matcher(url);
            // find takes the first digits_digits. run anywhere in the URL, including earlier path
            // segments.
            if (matcher.find()) {
                String imageSize = matcher.group();
                String[] size = imageSize.split("_");
                // A parse failure is ignored, leaving the fields as new Size() set them, which is
                // also the result for an empty URL.
                try {
                    ret.width = Integer.valueOf(size[0]);
                    // The match keeps its trailing dot, so "640_480." splits into "640" and
                    // "480."; Float.valueOf accepts "480." and intValue gives 480.
                    ret.height = Float.valueOf(size[1]).intValue();
                } catch (Exception e) {
                    //图片地址解析尺寸出错
                }
            }
        }
        return ret;
    }

}
