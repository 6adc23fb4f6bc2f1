/*
 * Picks cache directories for temporary and video files. Where external storage is mounted, it
 * prefers the app's external cache directory and falls back to the internal one. createTempFile
 * instead relies on CacheDirectoryProvider for its base directory.
 */
package cn.branonex.transfer.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.branonex.transfer.ui.tab_user.storage.CacheDirectoryProvider;

import java.io.File;
import java.io.IOException;

/**
 * 提供各种存储相关的工具方法
 */
public class StorageUtil {

  /**
   * 获取当前可用的缓存目录，在SD卡可用的时候<br>
   * 优先取SD卡，否则取系统目录
   * 
   * @param context
   * @return 缓存目录
   */
  private static File getAvailableCacheDir(Context context) {
    File cacheDir = null;
    // If external storage is not mounted, or creating the external directory fails, the internal
    // cache directory is used.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      cacheDir = getExternalAppCacheDir(context);
    }
    if (cacheDir == null) {
      cacheDir = context.getCacheDir();
    }
    return cacheDir;
  }
  
  /**
   * 取临时文件
   * @param context
   * @param postfix 扩展名，不要带.
   * @return 文件名{:时戳}.{扩展}，返回文件可能并不存在
   */
  public static File createTempFile(Context context, String postfix) {
  	File cacheDir = CacheDirectoryProvider.getCacheDirectory(context);
  	if (cacheDir == null) {
  		return null;
  	}
  	File rootDir = new File(cacheDir, "cheluntemp");
  	// An existing directory is reused. If a plain file already has that name, mkdir fails and null
  	// is returned.
  	if ((rootDir.exists() && !rootDir.isFile()) || rootDir.mkdir()) {
  		// Only a path is built and no file is created. Two calls in the same millisecond with the
  		// same postfix return the same path, for example 1700000000000.jpg.
  		return new File(rootDir, "" + System.currentTimeMillis() + "." + postfix);
  	}
  	
  	return null;
  }

  /**
   * 获取 外部存储的 app cache 目录<br/>
   * {外部存储}/Android/data/{包名}/cache/
   * 
   * @param context
   * @return appCacheDir File or null
   */
  private static File getExternalAppCacheDir(Context context) {
    File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
    File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
    // The ".cache" marker file is written only when the directory is newly made. If writing it
    // fails, that is logged and the directory is still returned.
    if (!appCacheDir.exists()) {
      if (!appCacheDir.mkdirs()) {
        Log.w("CacheDir", "Unable to create external cache directory");
        return null;
      }
      try {
        new File(appCacheDir, ".cache").createNewFile();
      } catch (IOException e) {
        Log.i("CacheDir", "Can't create \".cache\" file in application external cache directory");
      }
    }
    return appCacheDir;
  }

  /**
   * 取视频存放地址
   * @param context
   * @return
   * 如视频地址不存在，则先建立。
   * 建立失败时返回缓存目录。
   */
  public static File getVideoDir(Context context) {
    File cacheDir = getAvailableCacheDir(context);
    File videoDir = new File(cacheDir, "video");
    // If the video subdirectory can't be made, video files go straight into the cache directory
    // itself.
    if (!videoDir.exists() && !videoDir.mkdir()) {
      return cacheDir;
    }
    return videoDir;
  }
}
