/*
 * Resolves the app's working directories, creating each one on demand. It roots them in
 * dratetia/dratetia on external storage, or in the app cache when storage is not writable. Every
 * sub-folder helper starts from getClRootDir, which decides the root through hasExternalStorage.
 * albumDir instead works directly on the external storage root. deleteAllFiles removes a directory
 * tree depth-first.
 */
package cn.branonex.transfer.ui.tab_user.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Directory helpers rooted at dratetia/dratetia on external storage, or at the app cache dir when
 * storage is not writable.
 */
public class AlbumStorage {

    public static File getClRootDir(Context context) {
        File clDir;
        // Passing true means a read-only mount also counts as unavailable, so the root then falls
        // back to the cache dir.
        if (hasExternalStorage(true)) {
            clDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                             "/dratetia/dratetia");
            if (!clDir.exists() || clDir.isFile()) {
                clDir.mkdirs();
            }
        } else {
            clDir = context.getCacheDir();
        }
        return clDir;
    }

    public static File getTempFile(Context context) {
        // Because this builds on getClRootDir, tmp and its share and crop sub-folders land under
        // the cache dir whenever storage is not writable.
        File tmpDir = new File(getClRootDir(context), "tmp");
        if (!tmpDir.exists() || tmpDir.isFile()) {
            tmpDir.mkdirs();
        }
        return tmpDir;
    }

    public static File getShareTempFile(Context context) {
        File tmpDir = new File(getTempFile(context), "share");
        if (!tmpDir.exists() || tmpDir.isFile()) {
            tmpDir.mkdirs();
        }
        return tmpDir;
    }

    public static File getCarImgTempFile(Context context) {
        File tmpDir = new File(getTempFile(context), "share");
        if (!tmpDir.exists() || tmpDir.isFile()) {
            tmpDir.mkdirs();
        }
        return tmpDir;
    }

    public static File getCropTempFile(Context context) {
        File tmpDir = new File(getTempFile(context), "crop");
        if (!tmpDir.exists() || tmpDir.isFile()) {
            tmpDir.mkdirs();
        }
        return tmpDir;
    }

    public static File getEmojiFile(Context context) {
        // Like the tmp folders, emoji and DCIM follow getClRootDir's choice of root.
        File emoji = new File(getClRootDir(context), "emoji");
        if (!emoji.exists() || emoji.isFile()) {
            emoji.mkdirs();
        }
        return emoji;
    }

    public static File getCameraFile(Context context) {
        File emoji = new File(getClRootDir(context), "DCIM");
        if (!emoji.exists() || emoji.isFile()) {
            emoji.mkdirs();
        }
        return emoji;
    }

    public static boolean hasExternalStorage(boolean writable) {
        String state = Environment.getExternalStorageState();

        // For example, with state MEDIA_MOUNTED_READ_ONLY, writable=true returns false and
        // writable=false returns true.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else if (!writable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    // prefers "Photo", then an existing "DCIM", else creates "Photo"
    public static File albumDir() {
        // No writability check is made here, unlike getClRootDir, so there is no cache fallback.
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root, "Photo");
        if (!file.exists() || !file.isDirectory()) {
            File dcim = new File(root, "DCIM");
            if (dcim.exists() && dcim.isDirectory()) {
                file = dcim;
            } else if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
        }
        return file;
    }

    public static void deleteAllFiles(File dir) {
        if (dir.exists()) { // 判断文件是否存在
            // listFiles returns null for a non-directory or on an I/O error. The loop is then
            // skipped, but dir.delete still runs, so a plain file argument is deleted too.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) { // 判断是否是文件夹
                        // Children are removed first because File.delete fails on a non-empty
                        // directory.
                        deleteAllFiles(file);
                        file.delete();
                    } else if (file.isFile()) {
                        file.delete();

                    }
                }
            }
            dir.delete();
        }
    }
}
