/*
 * Computes display sizes for thumbnails and builds thumbnail URLs by appending a size suffix to an
 * image address, after rewriting a trailing .gif to .jpg. The fit methods clamp extreme aspect
 * ratios to 4:1, then shrink the size to a bound while keeping its proportion. The suffix methods
 * pick a suffix from a size or a type index, and ImageHosts checks decide whether an address gets
 * a suffix at all.
 */
package com.dratetia.support.image.url;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.common.net.ImageHosts;
import com.dratetia.support.common.util.DensityUtils;

/**
 * 缩略图地址
 */
public class ThumbnailUrls {

    /**
     * Returns 0x0 when either size is null; otherwise fits imgSize inside boundSize, which may
     * change imgSize itself (see scaleToFit).
     */
    public static ImageSize fitToBound(Context context, ImageSize boundSize, ImageSize
            imgSize) {
        if (imgSize == null || boundSize == null) {
            return new ImageSize(0, 0);
        }
        return scaleToFit(context, boundSize, imgSize, 1);
    }

    public static ImageSize fitToDefaultBound(Context context, ImageSize imgSize) {
        if (imgSize == null) {
            return new ImageSize(0, 0);
        }
        // The default bound is a square of 180 dp, converted to pixels for the current display
        // density.
        int px = DensityUtils.dpToPx(180.0F);
        ImageSize boundSize = new ImageSize(px, px);
        return scaleToFit(context, boundSize, imgSize, 1);
    }

    private static ImageSize scaleToFit(Context context, ImageSize boundSize, ImageSize
            imgSize, int rate4_1) {
        if (rate4_1 == 0) {
            return boundSize;
        }
        // Both fields are int, so the casts keep the ratio fractional. Example: 1000x200 gives 5,
        // above 4, so width becomes 800; 100x500 gives 0.2, so height becomes 400. This clamps
        // imgSize in place.
        float ratio = (float) imgSize.width / (float) imgSize.height;
        if (ratio < 0.25F) {//判断是否小于1/4
            imgSize.height = imgSize.width * 4;
        } else if (ratio > 4F) {//判断是否大于4
            imgSize.width = imgSize.height * 4;
        }

        ImageSize size = new ImageSize();
        size.width = imgSize.width;
        size.height = imgSize.height;

        // Width is fitted first and height second, each using imgSize's proportion. With a 360x360
        // bound, 800x200 becomes 360x90; 100x400 passes the width step, then height 360 gives
        // width 360*100/400 = 90.
        if (imgSize.width > boundSize.width) {
            size.width = boundSize.width;
            size.height = boundSize.width * imgSize.height / imgSize.width;
        }

        if (size.height > boundSize.height) {
            size.height = boundSize.height;
            size.width = boundSize.height * imgSize.width / imgSize.height;
        }
        return size;
    }

    public static String withSizeSuffix(ImageSize size, String url, int imageType) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = gifToJpg(url);
        // Type 0 picks the first square band holding both sides: 120x90 fails 100 but fits 140, so
        // it gets _140_140.jpg. The 250 and 340 bands map to the 200 and 320 suffixes. Sizes
        // beyond every band return the address without a suffix.
        if (imageType == 0) {
            if (size.width <= 50 && size.height <= 50) {
                return url.concat("_50_50.jpg");
            } else if (size.width <= 70 && size.height <= 70) {
                return url.concat("_70_70.jpg");
            } else if (size.width <= 80 && size.height <= 80) {
                return url.concat("_80_80.jpg");
            } else if (size.width <= 100 && size.height <= 100) {
                return url.concat("_100_100.jpg");
            } else if (size.width <= 140 && size.height <= 140) {
                return url.concat("_140_140.jpg");
            } else if (size.width <= 160 && size.height <= 160) {
                return url.concat("_160_160.jpg");
            } else if (size.width <= 250 && size.height <= 250) {
                return url.concat("_200_200.jpg");
            } else if (size.width <= 340 && size.height <= 340) {
                return url.concat("_320_320.jpg");
            } else if (size.width <= 640 && size.height <= 640) {
                return url.concat("_640_640.jpg");
            }
        } else {
            // Other types allow tall shapes: 200x300 is over 180 but within 225 by 360, so it gets
            // _360_360_wh.jpg. Order matters, because the 225-wide bands are tried before the 360
            // square.
            if (size.width <= 180 && size.height <= 180) {
                return url.concat("_180_180_wh.jpg");
            } else if (size.width <= 225 && size.height <= 360) {
                return url.concat("_360_360_wh.jpg");
            } else if (size.width <= 225 && size.height <= 900) {
                return url.concat("_225_900_wh.jpg");
            } else if (size.width <= 360 && size.height <= 360) {
                return url.concat("_360_360_wh.jpg");
            } else if (size.width <= 450 && size.height <= 1800) {
                return url.concat("_450_1800_wh.jpg");
            }
        }

        return url;
    }

    private static String gifToJpg(String imageUrl) {
        if (GifUrls.isGif(imageUrl)) {
            return imageUrl.substring(0, imageUrl.length() - ".gif".length()) + ".jpg";
        } else {
            return imageUrl;
        }
    }

    public static String withScreenWidthSuffix(Context context, int imgWidth, String url) {
        if (!ImageHosts.isImageHost(url)) {
            return url;
        }
        // Widths up to 500 get the 320-wide suffix and wider ones the 640-wide suffix; addresses
        // on other hosts pass through unchanged.
        if (imgWidth <= 500) {
            return url.concat("_320_0_x.jpg");
        } else {
            return url.concat("_640_0_x.jpg");
        }
    }

    public static String[] squareSuffixes = new String[]{
            "_50_50.jpg",
            "_70_70.jpg",
            "_100_100.jpg",
            "_140_140.jpg",
            "_200_200.jpg",
            "_320_320.jpg",
    };

    public static String[] cropSuffixes = new String[]{
            "_320_960_x.jpg",
            "_640_640.jpg",
            "_320_320.jpg",
            "_200_200.jpg",
            "_100_100.jpg",
            "_50_50.jpg",
    };

    /**
     * Types 1 to 6 index cropSuffixes at type minus one, so type 1 appends _320_960_x.jpg and type
     * 6 appends _50_50.jpg. Any other type returns the address with only the gif rewrite. An empty
     * address returns null, unlike the empty string from withSizeSuffix.
     */
    public static String withSuffix(int imageType, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            return url;
        }
        if (!ImageHosts.isImageHost(url)) {
            return url;
        }
        url = gifToJpg(url);
        switch (imageType) {
            case 1:
                return url + cropSuffixes[imageType - 1];
            case 2:
                return url + cropSuffixes[imageType - 1];
            case 3:
                return url + cropSuffixes[imageType - 1];
            case 4:
                return url + cropSuffixes[imageType - 1];
            case 5:
                return url + cropSuffixes[imageType - 1];
            case 6:
                return url + cropSuffixes[imageType - 1];
            default:
                return url;
        }
    }


}
