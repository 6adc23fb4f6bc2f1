package cn.branonex.transfer.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.branonex.transfer.ui.crop.CropImageActivity;

/**
 * Starts the crop screen ({@link CropImageActivity}) for a picture: the aspect ratio, the largest
 * output size and the file the cropped picture is written to. The result arrives with request code
 * {@link #REQUEST_CROP}; {@link #getOutput(Intent)} reads where the picture went.
 */
public class CropHelper {

    public static final int REQUEST_CROP = 6709;

    private final Intent intent = new Intent();

    public CropHelper(Uri source) {
        intent.setData(source);
    }

    public CropHelper output(Uri output) {
        intent.putExtra("output", output);
        return this;
    }

    /** Non-positive values leave the ratio free. */
    public CropHelper withAspect(int x, int y) {
        if (x > 0 && y > 0) {
            intent.putExtra("aspect_x", x);
            intent.putExtra("aspect_y", y);
        }
        return this;
    }

    /** Non-positive values leave the size as cropped. */
    public CropHelper withMaxSize(int width, int height) {
        if (width > 0 && height > 0) {
            intent.putExtra("max_x", width);
            intent.putExtra("max_y", height);
        }
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void start(Fragment fragment) {
        intent.setClass(fragment.getContext(), CropImageActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The file the crop screen wrote, from its result, or null. */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        Uri output = result.getParcelableExtra("output");
        return output != null ? output : result.getData();
    }
}
