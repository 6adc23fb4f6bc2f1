package cn.branonex.transfer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's picture folder on external storage, or a "pictures" folder in internal storage
     * when no external storage is mounted. The folder exists when this returns.
     */
    public static File getPictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
