/*
 * Runs the same camera and album flow as CLPMPhotoActivity inside a support Fragment, plus an
 * optional compression step. takePhoto stores the options in pending before starting a screen.
 * onActivityResult later hands the paths to deliver, which reads pending to either pass them on
 * unchanged or re-encode each one with compress into a new cache file. Request codes and the
 * picked result code come from CLPMPhotoActivity, so both hosts read results the same way.
 */
package com.dratetia.support.photomaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment form of {@link CLPMPhotoActivity}: {@code createTakePhotoBuilder().album().count(n).start()}
 * opens the album pickers, {@code .camera().start()} the camera; with {@code .config().compress()}
 * each photo is re-encoded as JPEG of at most maxSize KB (200 by default). The paths arrive in
 * onPhotosSelected; onPhotoCancel when the user backs out, onError when no photo could be had.
 */
public abstract class CLPMPhotoFragment extends Fragment {

    /**
     * The KB limit used when compression is on but maxSize is 0 or negative.
     */
    private static final int DEFAULT_MAX_KB = 200;

    /**
     * The options of the latest takePhoto, read by deliver when the result comes back; while it is
     * null, results go out uncompressed.
     */
    private CLPMTakePhotoOptions pending;

    protected CLPMTakePhotoOptions.Builder createTakePhotoBuilder() {
        return new CLPMTakePhotoOptions.Builder(this);
    }

    void takePhoto(CLPMTakePhotoOptions options) {
        // When detached, the call returns with no callback and leaves pending unchanged.
        if (getActivity() == null) {
            return;
        }
        // Stored before starting, because the result returns later carrying only the request code.
        pending = options;
        if (options.getSource() == CLPMTakePhotoOptions.SOURCE_CAMERA) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                onError(new PhotoException("没有可用的相机"));
                return;
            }
            startActivityForResult(intent, CLPMPhotoActivity.REQUEST_CAMERA);
        } else {
            // The fragment's own startActivityForResult routes the result to this fragment; the
            // count travels as the maximum in the "pickOptions" extra.
            Intent starter = new Intent(getActivity(), CLPMAlbumsActivity.class);
            starter.putExtra("pickOptions", new CLPMPickPhotoOptions(0, options.getCount(), 0));
            startActivityForResult(starter, CLPMPhotoActivity.REQUEST_ALBUM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLPMPhotoActivity.REQUEST_ALBUM) {
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("photoData");
            if ((resultCode == CLPMPhotoActivity.RESULT_PICKED || resultCode == Activity.RESULT_OK)
                    && paths != null && !paths.isEmpty()) {
                deliver(paths);
            } else {
                onPhotoCancel();
            }
        } else if (requestCode == CLPMPhotoActivity.REQUEST_CAMERA) {
            Bundle extras = data == null ? null : data.getExtras();
            Object bitmap = extras == null ? null : extras.get("data");
            if (resultCode != Activity.RESULT_OK) {
                onPhotoCancel();
            } else if (!(bitmap instanceof Bitmap)) {
                onError(new PhotoException("没有拍到照片"));
            } else {
                File file = new File(getActivity().getCacheDir(), "clpm_camera_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    onError(new PhotoException("照片保存失败", e));
                    // Returning here keeps deliver from running with a file that failed to write.
                    return;
                }
                // Called after the stream has closed, so compress can read a complete file.
                deliver(Collections.singletonList(file.getAbsolutePath()));
            }
        }
    }

    private void deliver(List<String> paths) {
        if (pending == null || !pending.isCompress()) {
            onPhotosSelected(paths);
            return;
        }
        // maxSize(500) gives 500 KB; leaving it at 0 gives 200 KB.
        int maxKb = pending.getMaxSize() > 0 ? pending.getMaxSize() : DEFAULT_MAX_KB;
        List<String> out = new ArrayList<>();
        // All or nothing: the first failure stops the loop and only onError is called, even if
        // earlier photos were already written; out keeps the input order.
        try {
            for (String path : paths) {
                out.add(compress(path, maxKb));
            }
        } catch (IOException e) {
            onError(new PhotoException("照片压缩失败", e));
            return;
        }
        onPhotosSelected(out);
    }

    /** Re-encodes the photo as JPEG, lowering the quality until it is at most maxKb KB. */
    private String compress(String path, int maxKb) throws IOException {
        // decodeFile returns null for a file it cannot decode; that becomes an IOException, which
        // deliver reports.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality drops by 10 from 90 while the output exceeds maxKb*1024 bytes. With maxKb 200
        // (204800 bytes), a 300 KB result at 90 is retried at 80, then 70, and so on. The loop
        // stops at quality 10, so the file can still exceed the limit.
        while (bytes.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // Clears the previous attempt, so size() measures only the newest encoding.
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // nanoTime keeps names distinct when several photos are compressed in the same
        // millisecond.
        File file = new File(getActivity().getCacheDir(), "clpm_compressed_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file.getAbsolutePath();
    }

    /** The paths of the photos picked or taken. */
    public void onPhotosSelected(List<String> list) {
    }

    public void onError(Throwable e) {
    }

    public void onPhotoCancel() {
    }
}
