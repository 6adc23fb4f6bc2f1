/*
 * Resolves working directories under an "appdata/appdata" root on external storage, or the app
 * cache directory when storage is not writable. The tmp, share, crop, emoji and DCIM getters each
 * build on getClRootDir or getTempFile, call mkdirs when the path is missing, and return the File
 * whether or not creation succeeded. It also reports storage state, picks a public photo directory
 * and deletes trees recursively.
 */
package cn.branonex.transfer.ui.tab_user.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Requires a writable mount (MEDIA_MOUNTED); otherwise it falls back to the app cache
     * directory.
     */
    public static File getClRootDir(Context context) {
        File file = null;
        if (hasExternalStorage(true)) {
            file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/appdata/appdata");
            if (!file.exists() || file.isFile()) {
                file.mkdirs();
            }
        } else {
            file = context.getCacheDir();
        }
        return file;
    }

    public static File getTempFile(Context context) {
        // Calling getClRootDir first ensures the parent exists before tmp is created under it.
        File file = new File(getClRootDir(context), "tmp");
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getShareTempFile(Context context) {
        File file = new File(getTempFile(context), "share");
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Resolves to the same tmp/share directory as getShareTempFile.
     */
    public static File getCarImgTempFile(Context context) {
        File file = new File(getTempFile(context), "share");
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        return file;
    }
    public static File getCropTempFile(Context context){
        File file = new File(getTempFile(context), "crop");
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        return file;
    }
    public static File getEmojiFile(Context context) {
        File file = new File(getClRootDir(context), "emoji");
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 调用摄像头获得的图片要存放的路径
     */
    public static File getCameraFile(Context context) {
        // This DCIM lives under the app root, not the public DCIM used by albumDir.
        File file = new File(getClRootDir(context), "DCIM");
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * With needWrite false a read-only mount also counts, so MEDIA_MOUNTED_READ_ONLY gives true
     * for reading and false for writing.
     */
    public static boolean hasExternalStorage(boolean needWrite) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else if (!needWrite
                && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 获得反正摄像头获取图片的路径.
     *
     * @return the album dir
     */
    public static File albumDir() {
        // Works on the public storage root, not the app root. An existing Photo directory wins,
        // then DCIM; otherwise Photo is created with a single-level mkdir, and the File is
        // returned whatever mkdir did.
        File rootDir = Environment.getExternalStorageDirectory();
        // 优先使用 Photo，其次 DCIM，都不存在时创建 Photo
        File targetDir = new File(rootDir, "Photo");
        if (targetDir.exists() && targetDir.isDirectory()) {
            return targetDir;
        }
        File dcimDir = new File(rootDir, "DCIM");
        if (dcimDir.exists() && dcimDir.isDirectory()) {
            return dcimDir;
        }
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir.mkdir();
        }
        return targetDir;

    }

    /**
     * Children are deleted before their parent, because File.delete does not remove a non-empty
     * directory. A missing root does nothing. For a plain file, listFiles returns null, so only
     * the final delete runs and removes it.
     */
    public static void deleteAllFiles(File root) {
        if(root.exists()){
            File files[] = root.listFiles();
            if (files != null){
                for (File f : files) {
                    if (f.isDirectory()) { // 判断是否为文件夹
                        deleteAllFiles(f);
                        f.delete();
                    } else {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
            }
            // Root goes last, once its contents have been cleared.
            root.delete();
        }
    }

	

}
