/*
 * Resolves cache locations on disk. A base cache directory is chosen first: the external package
 * cache when storage is mounted and usable, otherwise the app's internal cache dir. Temp files and
 * videos get subfolders under that base.
 */
package cn.branonex.transfer.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;


import java.io.File;
import java.io.IOException;

public class CacheDirs {

    /**
     * 返回用于存储缓存文件的目录<br />
     * 外部存储已挂载时优先使用<em>/Android/data/应用程序包/cache</em>, 否则使用应用内部缓存目录<br />
     *
     *
     * @param context 上下文
     */
    private static File getBaseCacheDir(Context context) {
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * Only builds a File path and never creates the file. It returns null when the subfolder
     * cannot be made.
     */
    public static File getTempFile(Context context, String extension) {
        File cacheDirectory = getBaseCacheDir(context);
        if (cacheDirectory != null) {
            File dir = new File(cacheDirectory, "cheluntemp");
            // A missing subfolder is created with a single mkdir. This works because
            // getBaseCacheDir returns a directory that already exists. If mkdir fails, the caller
            // gets null.
            if (!dir.exists() || dir.isFile()) {
                if (!dir.mkdir()) {
                    return null;
                }
            }
            // The name is the current millis plus the extension, e.g. extension "jpg" gives
            // "<millis>.jpg". Two calls within the same millisecond get the same path.
            File file = new File(dir, System.currentTimeMillis() + "." + extension);
            return file;
        }
        return null;
    }

    /**
     * Builds the external path by hand as storage/Android/data/<package>/cache. It returns null
     * only when mkdirs fails, so the caller falls back to internal storage.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w("CacheDir", "Unable to create external cache directory");
                return null;
            }
            // The ".cache" marker is created only when the directory is first made. Failing to
            // create it is just logged, and the directory is still returned.
            try {
                new File(appCacheDir, ".cache").createNewFile();
            } catch (IOException e) {
                Log.i("CacheDir", "Can't create \".cache\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    public static File getVideoDir(Context context) {
        File f = getBaseCacheDir(context);
        File videoDir = new File(f, "video");
        if (!videoDir.exists()) {
            // If the video folder cannot be created, the base cache dir itself is used instead.
            if (!videoDir.mkdir()) {
                return f;
            }
        }
        return videoDir;
    }

}
