/*
 * Chooses a cache folder and a voice subfolder inside it. getCacheDirectory prefers <external
 * storage>/Android/data/<package>/cache when external storage is mounted and that folder exists or
 * can be made; otherwise it uses the app's internal cache. getVoiceFilePath builds a path in the
 * voice folder named by the current time.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * @Description: 缓存地址
 */
public class StorageUtil {

    private static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = getExternalCacheDirectory(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    private static File getExternalCacheDirectory(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        // The ".cache" marker file is made only when the folder is newly created; failing to make
        // it is just logged, and the folder is still returned.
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

    public static File getVoiceDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        File voiceDir = new File(cacheDir, "voice");
        // If "voice" cannot be made, the cache folder itself is returned.
        if (voiceDir.exists() || voiceDir.mkdir()) {
            cacheDir = voiceDir;
        }
        return cacheDir;
    }

    public static String getVoiceFilePath(Context context) {
        return getVoiceDirectory(context).getAbsolutePath() + File.separator
                + System.currentTimeMillis();
    }
}
