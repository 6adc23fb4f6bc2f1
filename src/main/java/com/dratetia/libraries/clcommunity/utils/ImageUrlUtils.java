/*
 * Builds size-specific image URLs by appending size suffixes, and reads pixel sizes encoded as
 * underscore-separated numbers in URLs. computeFit scales an image Size to fit a box while keeping
 * its aspect ratio, and fitImageSize and fitSquareSize supply the box. buildSizedUrl changes only
 * own-site http links, as judged by UrlUtils.isOwnSiteUrl, while buildCroppedUrl suffixes any
 * non-empty URL. Both suffix builders first pass the URL through toJpgUrl, so GIF links become
 * .jpg before a suffix is added.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.common.utils.ActivityHelper;
import com.dratetia.support.common.util.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtils {

    /**
     * 尺寸参数
     */
    public static String[] sizeSuffixes = new String[]{
            "_320_960_x.jpg",
            "_640_640.jpg",
            "_320_320.jpg",
            "_200_200.jpg",
            "_100_100.jpg",
            "_50_50.jpg",
    };

    /*
     * 正则
     */
    private final static Pattern fourPartSizePattern = Pattern.compile("(\\d+_\\d+_\\d+_\\d+\\.)");
    /**
     * This matches two numbers joined by "_" and followed by a dot, such as "640_480." inside
     * "pic_640_480.jpg". find takes the first such run.
     */
    private final static Pattern twoPartSizePattern = Pattern.compile("(\\d+_\\d+\\.)");

    /**
     * 计算裁剪后的尺寸
     *
     * @param crop        最大尺寸
     * @param image       原始尺寸
     * @param filterLevel 缩小规则
     * @return 裁剪后的尺寸
     */
    private static Size computeFit(Context context, Size crop, Size image, int filterLevel) {
        // Level 0 skips all scaling and returns the crop box object itself.
        if (filterLevel == 0) {
            return crop;
        }


        // 如果图片分辨率比例大于4倍，则以横向最大分辨率为基准
            float imageWHRatio = ((float) image.width) / ((float) image.height);
            // Extreme ratios are clamped to 4:1 by writing into the caller's image Size, so a
            // 100x1000 image becomes 100x400 before fitting.
            if (imageWHRatio < 0.25) {
                image.height = image.width * 4;
            }
            if (imageWHRatio > 4) {
                image.width = image.height * 4;
            }

        Size fit = new Size();
        fit.width = image.width;
        fit.height = image.height;
        // Width is fitted first, then height, using integer division. An image of 1000x500 in a
        // 360x360 box gives 360x180, and the clamped 100x400 gives 90x360.
        if (image.width > crop.width) {
            fit.width = crop.width;
            fit.height = crop.width * image.height / image.width;
        }
        if (fit.height > crop.height) {
            fit.height = crop.height;
            fit.width = crop.height * image.width / image.height;
        }
        return fit;
    }

    /**
     * 根据URL获取图片宽高
     */
    public static Size parseImageSize(String url) {
        // With no match, the returned Size keeps its no-arg constructor's defaults. If the width
        // parses but the height fails, only the width is set.
        Size size = new Size();

        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = twoPartSizePattern.matcher(url);
            if (matcher.find()) {
                String sizeStr = matcher.group();

                String[] parts = sizeStr.split("_");
                try {
                    size.width = Integer.parseInt(parts[0]);
                    // The match keeps its trailing dot, so parts[1] looks like "480.".
                    // Float.valueOf accepts that and intValue gives 480, where Integer.parseInt
                    // would throw.
                    size.height = Float.valueOf(parts[1]).intValue();
                } catch (Exception ignore) {
                }
            }
        }

        return size;
    }

    private static String toJpgUrl(String url) {
        // When ImageGridUtils.isGifUrl accepts the URL, the last four characters (the length of
        // ".gif") are replaced by ".jpg".
        if (ImageGridUtils.isGifUrl(url)) {
            return url.substring(0, url.length() - ".gif".length()) + ".jpg";
        }
        return url;
    }

    public static String buildSizedUrl(int filterLevel, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Any URL not starting with "http" is returned unchanged, and that prefix also covers
        // https.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            return url;
        }

        if (!UrlUtils.isOwnSiteUrl(url)) {
            return url;
        }

        url = toJpgUrl(url);
        // Levels 1 to 6 index sizeSuffixes at filterLevel - 1, so level 2 appends "_640_640.jpg".
        // Other levels return the URL with only the GIF-to-JPG change.
        switch (filterLevel) {
            case 1:
                return url + sizeSuffixes[filterLevel - 1];
            case 2:
                return url + sizeSuffixes[filterLevel - 1];
            case 3:
                return url + sizeSuffixes[filterLevel - 1];
            case 4:
                return url + sizeSuffixes[filterLevel - 1];
            case 5:
                return url + sizeSuffixes[filterLevel - 1];
            case 6:
                return url + sizeSuffixes[filterLevel - 1];
            default:
                return url;
        }
    }

    /**
     * 解析URL中四段数字的第一段，并乘以1000
     */
    public static int parseLeadingSize(String url) {
        int size = 0;
        if (!TextUtils.isEmpty(url)) {
            String[] parts = splitSizeParts(url);
            if (parts != null && parts.length > 0) {
                try {
                    // A four-part match "12_34_56_78." gives parts[0] as "12" and a result of
                    // 12000. No match or a non-numeric part leaves 0.
                    size = Integer.parseInt(parts[0]) * 1000;
                } catch (Throwable ignore) {
                }
            }
        }
        return size;
    }

    /**
     * 按下划线拆分URL中的四段数字
     *
     * @param url 输入
     * @return 拆分结果，未匹配时为null
     */
    public static String[] splitSizeParts(String url) {
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = fourPartSizePattern.matcher(url);
            if (matcher.find()) {
                String sizeStr = matcher.group();
                // The last element keeps the dot that ends the match, for example "78.".
                return sizeStr.split("_");
            }
        }
        return null;
    }


    public static Size fitImageSize(Context context, Size crop, Size image) {
        if (image == null || crop == null) {
            return new Size(0, 0);
        }

        // Level 1 turns on the 4:1 clamp and the fit, and null inputs above give 0x0 instead.
        return computeFit(context, crop, image, 1);
    }

    public static Size fitSquareSize(Context context, Size image) {
        if (image == null) {
            return new Size(0, 0);
        }

        // The box is a 180dp square, converted to pixels for the current density.
        int size = DensityUtils.dpToPx(180.0F);
        return computeFit(context, new Size(size, size), image, 1);
    }


    /**
     * 构造裁剪尺寸URL
     *
     * @param croppedSize 裁剪后尺寸
     * @param url         图片URL
     * @param mode        标志，为0时构造裁剪尺寸
     * @return 裁剪尺寸URL
     */
    public static String buildCroppedUrl(Size croppedSize, String url, int mode) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        url = ImageUrlUtils.toJpgUrl(url);

        // croppedSize must be non-null. Mode 0 picks the first square bucket that both sides fit,
        // so 120x90 gets "_140_140.jpg". Sizes up to 250 map to the 200 suffix, and sizes up to
        // 340 map to the 320 suffix.
        if (mode == 0) {
            if (croppedSize.width <= 50 && croppedSize.height <= 50) {
                return url.concat("_50_50.jpg");
            } else if (croppedSize.width <= 70 && croppedSize.height <= 70) {
                return url.concat("_70_70.jpg");
            } else if (croppedSize.width <= 80 && croppedSize.height <= 80) {
                return url.concat("_80_80.jpg");
            } else if (croppedSize.width <= 100 && croppedSize.height <= 100) {
                return url.concat("_100_100.jpg");
            } else if (croppedSize.width <= 140 && croppedSize.height <= 140) {
                return url.concat("_140_140.jpg");
            } else if (croppedSize.width <= 160 && croppedSize.height <= 160) {
                return url.concat("_160_160.jpg");
            } else if (croppedSize.width <= 250 && croppedSize.height <= 250) {
                return url.concat("_200_200.jpg");
            } else if (croppedSize.width <= 340 && croppedSize.height <= 340) {
                return url.concat("_320_320.jpg");
            } else if (croppedSize.width <= 640 && croppedSize.height <= 640) {
                return url.concat("_640_640.jpg");
            } else {
                return url;//退化到原图
            }
        } else {
            // Other modes test the buckets in order. A size of 200x300 fails 180 but fits width
            // 225 and height 360, giving "_360_360_wh.jpg". A size of 300x300 skips both 225-wide
            // buckets and also lands on "_360_360_wh.jpg".
            if (croppedSize.width <= 180 && croppedSize.height <= 180) {
                return url.concat("_180_180_wh.jpg");
            } else if (croppedSize.width <= 225 && croppedSize.height <= 360) {
                return url.concat("_360_360_wh.jpg");
            } else if (croppedSize.width <= 225 && croppedSize.height <= 900) {
                return url.concat("_225_900_wh.jpg");
            } else if (croppedSize.width <= 360 && croppedSize.height <= 360) {
                return url.concat("_360_360_wh.jpg");
            } else if (croppedSize.width <= 450 && croppedSize.height <= 1800) {
                return url.concat("_450_1800_wh.jpg");
            } else {
                return url;//退化到原图
            }
        }
    }

    /**
     * 构造缩略图URL
     *
     * @param context         上下文参数
     * @param thumbnailWidthDp 缩略图宽度，单位为dp
     * @return 缩略图URL
     * <p>
     * 裁剪规则：先按宽裁剪，宽度不超过 （0，50），（50，70），（70，80），（80，100），（100，140），（140，160），（160，250），（250，340)，（340，640），（640，-）10个范围
     * </p>
     */
    public static String buildThumbnailUrl(Context context, String url, int thumbnailWidthDp) {
        // With an active context, thumbnailWidthDp is used as given for both sides. Otherwise an
        // 80dp square, converted to pixels, picks the bucket.
        if (ActivityHelper.isActive(context)) {
            return buildCroppedUrl(new Size(thumbnailWidthDp, thumbnailWidthDp), url, 0);
        }
        // 其他情况用基准尺寸截取
        return buildCroppedUrl(new Size(DensityUtils.dpToPx(80.0F), DensityUtils.dpToPx(80.0F)), url, 0);
    }

}
