/*
 * Resolves the app's cache folder and builds paths inside it for temporary images and for original
 * and transcoded videos. Everything goes through getCacheDir, which prefers the app's folder on
 * external storage and falls back to the internal cache. Subfolders are made on demand, and file
 * names come from the current time in milliseconds.
 */
package com.branonex.libries.send.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 应用缓存目录相关
 * 
 */
public class CacheDirs {

	/**
	 * 获取缓存目录，如果存在外部存储卡，返回其公共缓存目录，否则返回内部 存储卡目录
	 * 
	 * @param context
	 *            上下文
	 * @return 缓存目录
	 */
	public static File getCacheDir(Context context) {
		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = getExternalCacheDir(context);
		}
		// The internal cache is used both when external storage is not mounted and when the
		// external folder cannot be created.
		if (cacheDir == null) {
			return context.getCacheDir();
		}
		return cacheDir;
	}

	public static File getExternalCacheDir(Context context) {
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(
				new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				Log.w("CacheDir",
						"Unable to create external cache directory");
				return null;
			}
			// .nomedia is written only when the folder is first made; a failure to write it is
			// logged and ignored.
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Log.i("CacheDir",
						"Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	/**
	 * 创建临时文件
	 * 
	 * @param context
	 * @param suffix
	 *            后缀
	 * @return 临时文件
	 */
	public static File createTempFile(Context context, String suffix) {
		File cacheDir = getCacheDir(context);
		if (cacheDir != null) {
			File dir = new File(cacheDir, "cheluntemp");
			boolean result = true;
			// If a plain file already has this name, mkdir fails and null is returned.
			if (!dir.exists() || dir.isFile()) {
				result = dir.mkdir();
			}
			if (result) {
				return new File(dir, System.currentTimeMillis() + "." + suffix);
			}
		}
		return null;
	}
	
	/**仅用于转码视频文件的视频路径*/
	public static String createTransVideoPath(Context context) {
	    return getTransVideoDir(context).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
    }
	
	/**仅用于转码视频的文件夹*/
	public static File getTransVideoDir(Context context) {
	    File cacheDir = CacheDirs.getCacheDir(context);
	    File dir = new File(cacheDir, "trans_video");
        boolean result = true;
        if (!dir.exists()) {
            result = dir.mkdir();
        }
        // If the subfolder cannot be made, the cache root itself is returned, so paths built from
        // it land in the cache root instead.
        if (result) {
            return dir;
        }
        return cacheDir;
	}
	
	/**仅用于原始视频文件的视频文件夹*/
	public static File getVideoDir(Context context) {
	    File cacheDir = CacheDirs.getCacheDir(context);
        File dir = new File(cacheDir, "video");
        boolean result = true;
        if (!dir.exists()) {
            result = dir.mkdir();
        }
        if (result) {
            return dir;
        }
        return cacheDir;
    }
	
	/**仅用于原始视频文件的视频路径*/
	public static String createVideoPath(Context context) {
	    return getVideoDir(context).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
    }
}
