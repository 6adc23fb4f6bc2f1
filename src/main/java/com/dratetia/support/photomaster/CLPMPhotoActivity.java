/*
 * Starts either the system camera or the album picker for a subclass screen and turns the returned
 * result into a callback. takePhoto chooses the route from the options' source, and
 * onActivityResult matches the request code it used. Album results arrive as a path list in the
 * "photoData" extra. Camera results arrive as a Bitmap in the "data" extra and are saved as a JPEG
 * in the cache directory before delivery. The three callbacks do nothing until a subclass
 * overrides them.
 */
package com.dratetia.support.photomaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen that takes photos: {@code getDefaultTakePhotoOptions().album().count(n).start()} opens
 * the album pickers, {@code .camera().start()} the camera. The chosen photos' paths arrive in
 * onPhotosSelected; onPhotoCancel when the user backs out, onError when no photo could be had.
 */
public abstract class CLPMPhotoActivity extends NoStatusBarActivity {

    /**
     * CLPMPhotoFragment uses these request codes too, to start the same screens and to match their
     * results.
     */
    static final int REQUEST_ALBUM = 0x3a1;
    static final int REQUEST_CAMERA = 0x3a2;
    /** The result code CLPMAlbumsActivity answers with when photos were picked. */
    static final int RESULT_PICKED = 2222;

    /**
     * Each call gives a new builder bound to this activity; its start() calls back into takePhoto.
     */
    public CLPMTakePhotoOptions.Builder getDefaultTakePhotoOptions() {
        return new CLPMTakePhotoOptions.Builder(this);
    }

    void takePhoto(CLPMTakePhotoOptions options) {
        if (options.getSource() == CLPMTakePhotoOptions.SOURCE_CAMERA) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no app to handle the capture intent, onError is reported and nothing is
            // started.
            if (intent.resolveActivity(getPackageManager()) == null) {
                onError(new PhotoException("没有可用的相机"));
                return;
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            // The count becomes the picker's maximum, with no minimum or exact count, so
            // getLimit() equals it; count(3) lets at most three photos be checked.
            CLPMAlbumsActivity.start(this, new CLPMPickPhotoOptions(0, options.getCount(), 0), REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM) {
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("photoData");
            // A pick needs one of these two result codes and a non-empty path list; any other
            // outcome, including a null intent, ends in onPhotoCancel.
            if ((resultCode == RESULT_PICKED || resultCode == RESULT_OK) && paths != null && !paths.isEmpty()) {
                onPhotosSelected(paths);
            } else {
                onPhotoCancel();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data == null ? null : data.getExtras();
            Object bitmap = extras == null ? null : extras.get("data");
            // Checked before the bitmap, so a cancelled capture is reported as a cancel, not an
            // error.
            if (resultCode != RESULT_OK) {
                onPhotoCancel();
            } else if (!(bitmap instanceof Bitmap)) {
                onError(new PhotoException("没有拍到照片"));
            } else {
                // The timestamped name gives each capture its own file; it is saved at JPEG
                // quality 90 and delivered as a one-element list.
                File file = new File(getCacheDir(), "clpm_camera_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    onPhotosSelected(Collections.singletonList(file.getAbsolutePath()));
                } catch (IOException e) {
                    onError(new PhotoException("照片保存失败", e));
                }
            }
        }
    }

    /** The paths of the photos picked or taken. */
    public void onPhotosSelected(List<String> list) {
    }

    public void onError(Throwable e) {
    }

    public void onPhotoCancel() {
    }
}
