/*
 * Reads a width and height that an image URL carries as two digit runs joined by an underscore and
 * followed by a dot, and returns them in an ImageSize. An empty or null URL, or one with no such
 * run, yields a fresh ImageSize with no fields set.
 */
package cn.branonex.transfer.util;

import android.text.TextUtils;

import com.dratetia.support.image.url.ImageSize;
import com.dratetia.support.image.url.ImageUrlBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtils extends ImageUrlBuilder {
    private static final Pattern SIZE_PATTERN = Pattern.compile("(\\d+_\\d+\\.)");
    private static final Pattern SIZE_PATTERN_4 = Pattern.compile("(\\d+_\\d+_\\d+_\\d+\\.)");

    public static ImageSize toJpgUrl(String url) {
        ImageSize imageSize = new ImageSize();
        if (TextUtils.isEmpty(url)) {
            return imageSize;
        } else {
            Matcher matcher = SIZE_PATTERN.matcher(url);
            // Only the first match is used: for ".../a_640_480.jpg" the group is "640_480.", which
            // splits into "640" and "480.", and Float parsing accepts the trailing dot, giving
            // height 480.
            if (matcher.find()) {
                String s = matcher.group();
                String[] split = s.split("_");
                // A digit run too large for an int throws here and the exception is swallowed, so
                // any field not yet assigned keeps the value the new ImageSize gave it.
                try {
                    imageSize.width = Integer.valueOf(split[0]);
                    imageSize.height = Float.valueOf(split[1]).intValue();
                } catch (Exception e) {
                }
            }
            return imageSize;
        }
    }

}
