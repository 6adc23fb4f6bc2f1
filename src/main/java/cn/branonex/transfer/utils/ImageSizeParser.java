/*
 * Extracts width and height from the first number pair joined by an underscore and followed by a
 * dot in an image URL. It returns a default ImageSize when the URL is empty or has no such pair.
 */
package cn.branonex.transfer.utils;

import android.text.TextUtils;

import com.dratetia.support.common.util.image.BaseImageSizeParser;
import com.dratetia.support.image.url.ImageSize;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片尺寸解析器
 * 用于从图片URL中解析出图片的宽高尺寸信息
 */
public class ImageSizeParser extends BaseImageSizeParser {
    private static final Pattern sizePattern = Pattern.compile("(\\d+_\\d+\\.)");
    private static final Pattern fourPartSizePattern = Pattern.compile("(\\d+_\\d+_\\d+_\\d+\\.)");

    /**
     * 从URL中解析图片尺寸（格式：_WWW_HHH.）
     *
     * @param url 图片URL
     * @return 解析得到的图片尺寸对象
     */
    public static ImageSize parseSize(String url) {
        // 空值保护
        ImageSize onePx = new ImageSize();
        if (TextUtils.isEmpty(url)) {
            return onePx;
        }

        Matcher matcher = sizePattern.matcher(url);
        if (matcher.find()) {
            String size = matcher.group();
            // For "pic_640_480.jpg" the match is "640_480."; the split gives "640" and "480.".
            // Float parsing accepts the trailing dot, giving height 480.
            String[] split = size.split("_");
            try {
                // If parsing fails, e.g. for a number too large for int, the exception is
                // swallowed. Fields already set keep their values, so width can be set while
                // height keeps its default.
                onePx.width = Integer.valueOf(split[0]);
                onePx.height = (int) Float.valueOf(split[1]).floatValue();
            } catch (Exception e) {
            }
            return onePx;
        }
        return onePx;
    }
}
