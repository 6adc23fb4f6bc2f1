package cn.branonex.transfer.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Starts the system crop screen for a picture: the aspect ratio, the largest output size and the
 * file the cropped picture is written to. The result arrives with request code
 * {@link #REQUEST_CROP}; {@link #getOutput(Intent)} reads where the picture went.
 */
public class CropHelper {

    public static final int REQUEST_CROP = 6709;

    private final Intent intent = new Intent("com.android.camera.action.CROP");

    public CropHelper(Uri source) {
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public CropHelper output(Uri output) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** Non-positive values leave the ratio free. */
    public CropHelper withAspect(int x, int y) {
        if (x > 0 && y > 0) {
            intent.putExtra("aspectX", x);
            intent.putExtra("aspectY", y);
        }
        return this;
    }

    /** Non-positive values leave the size as cropped. */
    public CropHelper withMaxSize(int width, int height) {
        if (width > 0 && height > 0) {
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void start(Fragment fragment) {
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The file the crop screen wrote, from its result, or null. */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        Uri output = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return output != null ? output : result.getData();
    }
}
