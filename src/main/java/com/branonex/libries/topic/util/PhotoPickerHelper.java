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
    /**
     * Only the latest callback is kept, so a second pick replaces the first.
     */
    public void pickPhotos(PhotoCallback callback, int valuePhotoLimit) {
        this.callback = callback;
        openPhotoPicker(valuePhotoLimit);
    }

    private void openPhotoPicker(int valuePhotoLimit) {
        SendPhotoActivity.Companion.start(fragment,valuePhotoLimit);
    }

    /**
     * Does nothing if pickPhotos was never called.
     */
    public void onPhotosSelected(List<String> paths) {
        if (callback != null) {
            callback.onPhotosPicked(paths);
        }
    }

    public interface PhotoCallback {
        void onPhotosPicked(List<String> path);
    }
}
