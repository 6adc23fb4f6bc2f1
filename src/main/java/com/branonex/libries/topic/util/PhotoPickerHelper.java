/*
 * Remembers a callback and opens the photo picker screen from the fragment with a photo limit.
 * Paths later given to onPhotosSelected are forwarded to that callback.
 */
package com.branonex.libries.topic.util;

import com.branonex.libries.topic.SendPhotoActivity;
import com.branonex.libries.topic.fragment.BaseSendFragment;

import java.util.List;

public class PhotoPickerHelper {

    private BaseSendFragment fragment;

    public PhotoPickerHelper(BaseSendFragment fragment) {
        this.fragment = fragment;
    }

    private PhotoCallback callback;
    public void pickPhotos(PhotoCallback callback, int photoLimit) {
        // Only the latest callback is kept and it stays set after delivery; onPhotosSelected does
        // nothing while no callback is set.
        this.callback = callback;
        openPhotoPicker(photoLimit);
    }

    private void openPhotoPicker(int photoLimit) {
        SendPhotoActivity.Companion.start(fragment,photoLimit);
    }

    public void onPhotosSelected(List<String> paths) {
        if (callback != null) {
            callback.onPhotosPicked(paths);
        }
    }

    public interface PhotoCallback {
        void onPhotosPicked(List<String> path);
    }
}
