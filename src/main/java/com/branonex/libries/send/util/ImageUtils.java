/*
 * Shrinks a photo for upload. compressImage decodes the source through decodeSampledStream and
 * writes the bytes to a temporary .jpg from CacheDirs. decodeSampledStream reads the bounds and
 * EXIF rotation, picks a target size, decodes at a power-of-two sample, and then rotateAndScale
 * rotates and scales the result before JPEG encoding at quality 75. GIFs are streamed as they are.
 */
package com.branonex.libries.send.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.dratetia.support.util.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImageUtils {
	
	public static boolean isGif(String url) {
		if (!TextUtils.isEmpty(url)) {
			return url.toLowerCase(Locale.ROOT).endsWith(".gif");
		} else {
			return false;
		}
	}

	public static File compressImage(Context context, File srcFile) {
		if (srcFile == null || !srcFile.exists()) {
			return null;
		}
		InputStream in = decodeSampledStream(srcFile.getAbsolutePath());
		if (in == null) {
			return null;
		}
		File tmp = CacheDirs.createTempFile(context, "jpg");
		if (tmp == null) {
			IOUtils.closeQuietly(in);
			return null;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			IOUtils.copy(in, out);
			out.flush();
		} catch (IOException e) {
			tmp = null;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		return tmp;
	}

	public static InputStream decodeSampledStream(String path) {
		Bitmap bt = null, out = null;
		ByteArrayOutputStream baos = null;
		InputStream inputStream = null;
		try {
			if (isGif(path)) {
				return new FileInputStream(new File(path));
			}
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, op);
			int rotation = readExifRotation(path);
			int h = op.outHeight;
			int w = op.outWidth;
			double tw = 0;
			double th = 0;
			final int MAX_BITMAP_SIZE = 50 * 90 * 1000;

			// Targets keep the aspect ratio: squares are at most 640 per side, landscape images at
			// most 960 high and portrait images at most 640 wide. For example, 4000x3000 gives
			// th=960 and tw=4000/3.125=1280.
			if (h == w) {
				if (w > 640) {
					tw = 640;
					th = tw;
				} else {
					tw = w;
					th = h;
				}

			} else if (w > h) {
				if (h > 960) {
					th = 960;
					tw = (int) (w / (h * 1.0f / 960f));
				} else {
					tw = w;
					th = h;
				}
			} else {
				if (w > 640) {
					tw = 640;
					th = (int) (h / (w * 1.0f / 640f));
				} else {
					tw = w;
					th = h;
				}
			}
			// Caps the target area at 4,500,000 pixels: 20000x1000 gives 19200x960, and
			// k=sqrt(4500000/18432000)≈0.49 brings it to about 9490x474.
			if (tw * th > MAX_BITMAP_SIZE) {
				double k = Math.sqrt(MAX_BITMAP_SIZE * 1.0 / (tw * th));
				tw *= k;
				th *= k;
			}
			BitmapFactory.Options option = new BitmapFactory.Options();
			int mSampleSize = 1;
			// Doubles the sample while halving again would still leave both sides above the
			// target. For 4000x3000 aiming at 1280x960 it stops at 2 and decodes 2000x1500, so the
			// later scale only shrinks.
			while ((h / 2 / mSampleSize > th && w / 2 / mSampleSize > tw)) {
				mSampleSize *= 2;
			}
			option.inSampleSize = mSampleSize;
			option.inJustDecodeBounds = false;
			option.outHeight = (int) (th * 1.1);
			option.outWidth = (int) (tw * 1.1);
			bt = BitmapFactory.decodeFile(path, option);
			out = rotateAndScale(bt, rotation, tw, th);
			baos = new ByteArrayOutputStream();
			out.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			inputStream = new ByteArrayInputStream(baos.toByteArray());
			baos.flush();
			baos.close();
		} catch (Exception e) {
		} catch (OutOfMemoryError err) {
			System.gc();
		} finally {
			if (bt != null && !bt.isRecycled())
				bt.recycle();
			if (out != null && !out.isRecycled()) {
				out.recycle();
			}
		}
		// Null after any exception or out-of-memory error. Both bitmaps are recycled in every
		// case, since the stream holds only encoded bytes.
		return inputStream;
	}

	/**
	 * Maps the EXIF orientation to 0, 90, 180 or 270 degrees; any other value and any unreadable
	 * file give 0.
	 */
	public static int readExifRotation(String filePath) {
		int ret = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotateAngle = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotateAngle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotateAngle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotateAngle = 270;
				break;
			}
			ret = rotateAngle;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static Bitmap rotateAndScale(Bitmap in, int rotation,
			double widthRatio, double heightRatio) {
		int widthOrigin = in.getWidth();
		int heightOrigin = in.getHeight();
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			matrix.postRotate(rotation);
		}
		// Scale comes from the unrotated width, so widthRatio acts as a target width in pixels:
		// 1280 over a 2000-wide decode gives 0.64.
		float scale = (float) widthRatio / widthOrigin;
		matrix.postScale(scale, scale);
		Bitmap out = Bitmap.createBitmap(in, 0, 0, widthOrigin, heightOrigin,
				matrix, true);
		return out;
	}
}
