/*
 * Turns a photo file into a smaller JPEG. compressToStream reads the image size and EXIF rotation,
 * picks target sizes, decodes with a power-of-two sample size, then rotates and scales to the
 * target and encodes at quality 75. saveCompressedFile copies that stream into a temp file from
 * CacheDirs. Failures return null rather than throw, and both intermediate bitmaps are recycled
 * before returning.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dratetia.support.common.util.StreamUtils;

import cn.branonex.transfer.cache.CacheDirs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {

    // 加工图片，返回输入流
    public static InputStream compressToStream(String filePath) {
        Bitmap bitmap = null, bitmapCompressed = null;
        InputStream inputStream = null;
        try {
            // 读取图片尺寸和旋转角度
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A decode of bounds only reads width and height without loading the pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int angle = readExifRotation(filePath);
            int originW = options.outWidth;
            int originH = options.outHeight;
            // 获取图片信息失败，尝试其他方式获取 图片宽高
            if (originW == -1 || originH == -1) {
                ExifInterface exifInterface = new ExifInterface(filePath);
                originH = exifInterface.getAttributeInt( ExifInterface.TAG_IMAGE_LENGTH, 1);
                originW = exifInterface.getAttributeInt( ExifInterface.TAG_IMAGE_WIDTH, 1);
            }
            // 宽 高 均小于模板大小，不缩放
            int targetSize = 640;
            double targetW, targetH;
            // Square images are capped at 640 per side, so 1000x1000 becomes 640x640.
            if(originH == originW){ // 正方形
                if (originW > targetSize){
                    targetW = targetH = targetSize;
                } else {
                    targetW = originW; targetH = originH;
                }
            } else if(originW > originH){ // 宽图
                // Wide images are capped at 960 high and keep their aspect ratio: 4000x3000 gives
                // targetH 960 and targetW 4000 / 3.125 = 1280.
                if (originH > 960) {
                    targetH = 960;
                    targetW = (int) (originW / ((originH * 1.0f) / 960));
                }else{
                    targetW = originW; targetH = originH;
                }
            } else{ // 长图
                // Tall images are capped at 640 wide: 1000x3000 gives targetW 640 and targetH 3000
                // / 1.5625 = 1920.
                if(originW > targetSize) {
                    targetW = targetSize;
                    targetH = (int) (originH / ((originW * 1.0f) / targetSize));
                } else {
                    targetW = originW; targetH = originH;
                }
            }
            // 总像素超过 450 万时按比例缩小
            double targetPixel = 3000 * 1500 ;
            // Only sides that were left uncapped can exceed this budget. For a wide 10000x900
            // image the scale is sqrt(4500000 / 9000000), about 0.707, which gives about 7071x636.
            if(targetW * targetH > targetPixel){
                double scaled = Math.sqrt(targetPixel/(targetW * targetH));
                targetW *= scaled;
                targetH *= scaled;
            }
            BitmapFactory.Options optionsNew = new BitmapFactory.Options();
            // 解码尺寸的放大系数
            double c = 1.1;
            // 以原图一半的宽高计算采样率
            int originWc = originW/2, originHc = originH/2;
            int outSampleSize = 1;
            while(originHc/outSampleSize > targetH
                    && originWc/outSampleSize > targetW){
                outSampleSize *= 2;
            }
            optionsNew.inSampleSize = outSampleSize;
            optionsNew.inJustDecodeBounds = false;
            optionsNew.outHeight = (int) (targetH * c);
            optionsNew.outWidth = (int) (targetW * c);
            // 按采样率解码
            bitmap = BitmapFactory.decodeFile(filePath, optionsNew);
            // 写入 targetW, targetH 和 旋转角度
            bitmapCompressed = rotateAndScale(bitmap, angle, targetW, targetH);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmapCompressed.compress(Bitmap.CompressFormat.JPEG, 75, os);
            inputStream = new ByteArrayInputStream(os.toByteArray());
            os.flush();
            os.close();
        } catch (Exception e) {
            return inputStream;
        } finally {
            // createBitmap can return its source unchanged when no transform is needed, so both
            // references may point to one bitmap; the isRecycled checks stop it from being
            // recycled twice.
            if (bitmap != null && !bitmap.isRecycled()) { bitmap.recycle(); }
            if (bitmapCompressed != null && !bitmapCompressed.isRecycled()) { bitmapCompressed.recycle(); }
        }
        return inputStream;
    }

    /**
     * Returns a new temp file holding the compressed JPEG, or null when the input is missing,
     * compression fails or writing fails; the code never writes to the original file.
     */
    public static File saveCompressedFile(Context context, File originFile) {
        // 对 originFile 进行压缩和拨正，并输出到新文件并返回
        if (originFile == null || !originFile.exists()) {
            return null;
        }
        InputStream in = compressToStream(originFile.getAbsolutePath());
        if (in == null) {
            return null;
        }
        File f = CacheDirs.getTempFile(context, "");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            StreamUtils.copy(in, fos);
            fos.flush();
        } catch (IOException e) {
            f = null;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(fos);
        }
        return f;
    }

    /**
     * The scale factors are the target size over the bitmap's unrotated width and height, and they
     * are applied after the rotation; the filter flag smooths the resampling.
     */
    public static Bitmap rotateAndScale(Bitmap bitmap, int rotation, double outW, double outH) {
        int w1 = bitmap.getWidth();
        int h1 = bitmap.getHeight();
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        matrix.postScale(((float) outW / w1), ((float) outH / h1));
        return Bitmap.createBitmap(bitmap, 0, 0, w1, h1, matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to degrees: only the three plain rotations give 90, 180 or
     * 270. Normal, missing, mirrored and transposed orientations give 0, and so does a file that
     * cannot be read.
     */
    public static int readExifRotation(String filepath) {
        int ret = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotate) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ret = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ret = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ret = 270;
                    break;
                default:
                    ret = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
