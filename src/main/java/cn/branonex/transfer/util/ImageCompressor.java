/*
 * Shrinks an image file to bounded dimensions, applies its EXIF rotation and re-encodes it as JPEG
 * in memory. compressImage first reads only the bounds and picks target dimensions from two side
 * caps and a pixel-count limit. It then decodes with a power-of-two sample size, and
 * rotateAndScale rotates and resizes before compression. compressToFile copies that stream into a
 * temp file. Failures are swallowed and surface as a null result.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dratetia.support.util.IoUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cn.branonex.transfer.storage.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {

    /**
     * Caps the side of a square image and the width of a portrait one; the next constant caps the
     * height of a landscape image.
     */
    private static final int PX_THRESHOLD = 640;
    private static final int PX_THRESHOLD_2 = 960;

    /**
     * Upper bound on target pixel count, 4.5 million; larger targets are shrunk by the square root
     * of the ratio so both sides scale evenly.
     */
    private static final double MEMORY_THRESHOLD = 1.5E6 * 3;
    private static final int QUALITY = 75;

    // 解码时的目标尺寸系数
    private static final double SCALE_FACTOR = 1.1;

    public static InputStream compressImage(String path) {
        InputStream inputStream = null;
        Bitmap bmp = null;
        Bitmap rotated = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int angle = readExifRotation(path);
            int w = options.outWidth;
            int h = options.outHeight;
            // Bounds of -1 mean the decoder could not read the size; the EXIF dimensions are tried
            // instead, defaulting to 1.
            if (w == -1 || h == -1) {
                ExifInterface exif = new ExifInterface(path);
                h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            }

            double width;
            double height;
            if (h == w) {
                // Square images are limited to 640 per side; e.g. 1000x1000 becomes 640x640, while
                // 500x500 stays.
                int pix = (w > PX_THRESHOLD) ? PX_THRESHOLD : w;
                width = pix;
                height = pix;
            } else {
                if (w > h) {
                    // Landscape: height is capped at 960 and width keeps the aspect ratio; e.g.
                    // 4000x3000 gives factor 3000/960 = 3.125 and width 4000/3.125 = 1280, so
                    // 1280x960.
                    if (h > PX_THRESHOLD_2) {
                        width = (int) (w / (((float) h) / PX_THRESHOLD_2));
                        height = PX_THRESHOLD_2;
                    } else {
                        width = w;
                        height = h;
                    }
                } else {
                    // Portrait: width is capped at 640; e.g. 1500x3000 gives factor 1500/640 =
                    // 2.34375 and height 3000/2.34375 = 1280, so 640x1280.
                    if (w > PX_THRESHOLD) {
                        width = PX_THRESHOLD;
                        height = (int) (h / (((float) w) / PX_THRESHOLD));
                    } else {
                        width = w;
                        height = h;
                    }
                }
            }
            // E.g. a 5760x960 target (5,529,600 px) gives factor √(4.5e6/5,529,600) ≈ 0.902, so
            // about 5196x866.
            if ((width * height) > MEMORY_THRESHOLD) {
                double factor = Math.sqrt(MEMORY_THRESHOLD / (width * height));
                width = width * factor;
                height = height * factor;
            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // Doubles while halving at the current sample size still leaves both source sides
            // above the target, so the decoded bitmap stays at least target size; e.g. 4000x3000
            // to 1280x960: 1500 > 960 and 2000 > 1280 give 2, then 750 is not above 960, so it
            // stays 2.
            int sampleSize = 1;
            while ((h / 2 / sampleSize > height) && (w / 2 / sampleSize > width)) {
                sampleSize *= 2;
            }
            newOpts.inSampleSize = sampleSize;
            newOpts.inJustDecodeBounds = false;
            newOpts.outHeight = (int) (SCALE_FACTOR * height);
            newOpts.outWidth = (int) (SCALE_FACTOR * width);
            bmp = BitmapFactory.decodeFile(path, newOpts);
            // The power-of-two decode only approximates the target; rotateAndScale then applies
            // the EXIF angle and resizes toward width and height.
            rotated = rotateAndScale(bmp, angle, width, height);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            rotated.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            // The stream wraps a copy of the JPEG bytes, so flushing and closing the output
            // afterwards does not affect it.
            inputStream = new ByteArrayInputStream(out.toByteArray());
            out.flush();
            out.close();
        } catch (Exception ignored) {
        } finally {
            // Any exception leaves inputStream null, which callers treat as failure; both bitmaps
            // are recycled either way, since only the encoded bytes are returned.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            if (rotated != null && !rotated.isRecycled()) {
                rotated.recycle();
            }
        }
        return inputStream;
    }

    /**
     * Returns null for a null or missing source, an image that cannot be compressed, or when
     * writing throws IOException.
     */
    public static File compressToFile(Context context, File srcFile) {
        File tempFile = null;
        // A null or missing source skips all work and leaves tempFile null.
        if (srcFile != null && srcFile.exists()) {
            InputStream inputStream = compressImage(srcFile.getAbsolutePath());
            if (inputStream == null) {
                return null;
            }
            tempFile = StorageUtil.createTempFile(context, "jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempFile);
                IoUtils.copy(inputStream, fos);
                fos.flush();
            } catch (IOException e) {
                tempFile = null;
            } finally {
                // Both streams are closed whether or not copying succeeded.
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(fos);
            }
        }
        return tempFile;
    }

    /**
     * Rotates by the given angle first, then scales by target over source size; with angle 0 this
     * is a plain resize, e.g. 2000x1500 to 1280x960 uses 0.64 on both axes.
     */
    public static Bitmap rotateAndScale(Bitmap bmp, int angle, double width, double height) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        if (angle != 0) {
            matrix.postRotate(angle); // 顺时针旋转
        }
        matrix.postScale(((float) width) / w, ((float) height) / h);
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; mirrored orientations, a missing
     * tag and read errors all give 0.
     */
    public static int readExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return rotate;
    }
}
