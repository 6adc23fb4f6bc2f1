/*
 * Picks a folder for cached files: the app's folder on mounted external storage when it exists or
 * can be made, otherwise the internal cache.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public abstract class CacheDirUtils {
    public static File getDiskCacheDir(Context context) {
        File cacheDir = null;
        // Use the external cache dir when external storage is mounted,
        // otherwise use internal cache dir
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = getExternalCacheDir(context);
        }
        // A null result from the external lookup means the folder could not be made, so the
        // internal cache is used instead.
        return cacheDir == null ? context.getCacheDir() : cacheDir;
    }

    // <external storage>/Android/data/<package>/cache
    public static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        // Setup runs only when the folder is first created; an existing folder is returned without
        // checking for the .nomedia marker.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w("CacheDir", "Unable to create external cache directory");
                return null;
            }
            try {
                // An empty .nomedia file keeps media scanners out of the folder; a failure here is
                // only logged.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i("CacheDir", "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }
}
