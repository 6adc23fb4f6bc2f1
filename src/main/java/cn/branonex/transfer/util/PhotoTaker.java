/*
 * Drives image picking, camera capture and cropping for an Activity or a support Fragment, and
 * reports the resulting files through three optional callbacks. Each launch method starts another
 * activity with a fixed request code. The owner must forward its onActivityResult here, where the
 * request code selects the branch that reads the result, calls the pick, crop or compress
 * callback, and may start a crop as a second step. Files land under saveDir. The capture file is
 * remembered between takePhoto and its result, and each crop output gets a random UUID name. With
 * a Fragment owner, launches go through the fragment so that its onActivityResult receives the
 * results.
 */
package cn.branonex.transfer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 拍照帮助类；
 */
public class PhotoTaker {

    /**
     * Largest crop output size in pixels, passed to the crop builder; 240 by 240 unless changed.
     */
    public int maxWidth = 240;
    public int maxHeight = 240;
    /**
     * Crop aspect ratio as X to Y; 1 and 1 give a square.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    /**
     * Sent as the return-data extra when picking an image.
     */
    public boolean returnData = true;
    /**
     * When false, picked or captured images are still reported but never cropped.
     */
    public boolean cropEnabled = true;
    public boolean scaleUp = true;

    private Activity activity;
    private Fragment fragment;

    /**
     * Accepts an Activity or a support Fragment; any other object leaves both fields null. For a
     * Fragment, the Activity is read here, so it is null if the fragment is not attached yet.
     */
    public PhotoTaker(Object context, String saveDir, String fileName) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else if (context instanceof Fragment) {
            this.fragment = (Fragment) context;
            this.activity = fragment.getActivity();
        }
        setOutput(saveDir, fileName);
    }

    public PhotoTaker(Activity activity) {
        // Defaults to the disk cache directory and a file name built from the current time in
        // milliseconds plus .jpg.
        this(activity, CacheDirUtils.getDiskCacheDir(activity).getAbsolutePath(), System.currentTimeMillis() + ".jpg");
    }

    protected File saveDir;
    protected String fileName;
    protected String tempFileName;
    private String captureFileName;
    /**
     * Set by takePhoto and read when the capture result arrives; an empty file is created there
     * before the camera starts.
     */
    private File captureFile;

    /**
     * 设置图片保存信息；
     */
    public void setOutput(String dir, String filename) {
        // Creates the directory if it is absent; tempFileName adds a tmp_ prefix, so a.jpg becomes
        // tmp_a.jpg.
        this.saveDir = ensureDir(dir);
        this.fileName = filename;
        this.tempFileName = "tmp_".concat(filename);
    }

    private PickCallback pickCallback;

    public interface PickCallback {
        void onPicked(String filePath, Uri uri);
    }

    public void setPickCallback(PickCallback pickCallback) {
        this.pickCallback = pickCallback;
    }

    private CropCallback cropCallback;

    public interface CropCallback {
        boolean onCropped(String filePath, Uri uri);
    }

    public void setCropCallback(CropCallback cropCallback) {
        this.cropCallback = cropCallback;
    }

    private CompressCallback compressCallback;

    public interface CompressCallback {
        boolean onCompressed(String filePath);
    }

    public void setCompressCallback(CompressCallback compressCallback) {
        this.compressCallback = compressCallback;
    }

    /**
     * Passed to callbacks by handleBitmapResult and the 4098 branch; startCrop keeps its output
     * URI in a local variable of the same name and does not set this field.
     */
    private Uri outputUri;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancel, is only logged, so no callback fires.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                // 4097 is the request code that launchIntent uses for pickImage.
                case 4097:
                    // 选择图片
                    Uri pickedUri = data.getData();
                    if (pickedUri != null && activity != null) {
                        // A content URI is resolved to a file path through the MediaStore DATA
                        // column, and a file URI uses its own path; other schemes report nothing
                        // but can still be cropped.
                        if (pickedUri.getScheme().trim().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = null;
                            String filePath;
                            try {
                                cursor = activity.getContentResolver().query(pickedUri, proj, null, null, null);
                                if (cursor != null) {
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    // Only the first row is read.
                                    cursor.moveToFirst();
                                    filePath = cursor.getString(column_index);
                                    if (pickCallback != null) {
                                        pickCallback.onPicked(filePath, pickedUri);
                                    }
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (pickedUri.getScheme().trim().equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                            String filePath = pickedUri.getPath();
                            if (pickCallback != null) {
                                pickCallback.onPicked(filePath, pickedUri);
                            }
                        }

                        // A crop starts only when its result has a receiver, either the crop
                        // callback or the compress callback.
                        if (cropEnabled && (cropCallback != null || compressCallback != null)) {
                            startCrop(pickedUri);
                        }
                    } else {
                        // Without a URI, the result is read as a bitmap under the data extra.
                        handleBitmapResult(data);
                    }

                    break;
                case 4099:
                    // 拍照
                    if (captureFile != null) {
                        if (pickCallback != null) {
                            // The capture result carries no URI, so the pick callback receives
                            // null for it.
                            pickCallback.onPicked(captureFile.getAbsolutePath(), null);
                        }
                        if (cropEnabled && (cropCallback != null || compressCallback != null)) {
                            try {
                                startCrop(Uri.fromFile(captureFile));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                // 4098 means the crop returned a thumbnail bitmap. The temp file is deleted first,
                // since ensureFile creates it when absent, and the bitmap is then saved under
                // fileName before the crop callback runs.
                case 4098:
                    // 裁剪（返回缩略图）
                    ensureFile(saveDir, tempFileName).delete();
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        File cropped = ensureFile(saveDir, fileName);
                        if (photo != null && saveBitmap(photo, cropped)) {
                            if (cropCallback != null) {
                                cropCallback.onCropped(cropped.getAbsolutePath(), outputUri);
                            }
                        }
                    }
                    break;
                // 6709 means the crop builder wrote its own output file. Its URI is read back with
                // CropBuilder.getOutputUri, its path goes to the crop callback, and any exception
                // the callback throws is ignored.
                case 6709:
                    // 裁剪（CropBuilder 输出文件）
                    ensureFile(saveDir, tempFileName).delete();
                    if (data.getExtras() != null) {
                        Uri croppedUri = CropBuilder.getOutputUri(data);
                        if (cropCallback != null && croppedUri != null) {
                            String path = croppedUri.getPath();
                            try {
                                cropCallback.onCropped(path, croppedUri);
                            } catch (Exception e) {

                            }
                        }
                    }
                    break;
                // 4100 carries a compression result path under the outPutPath extra; an empty path
                // is ignored.
                case 4100:
                    // 压缩结果
                    String outPutPath = data.getStringExtra("outPutPath");
                    if (compressCallback != null && !TextUtils.isEmpty(outPutPath)) {
                        compressCallback.onCompressed(outPutPath);
                    }
                    break;
            }
        } else {
            Log.e("PhotoTaker", "请求结果不一致");
        }

    }

    /**
     * Saves the bitmap to a new tmp_ file named from elapsedRealtime, for example tmp_12345.jpg,
     * then reports that path to both the pick callback and the crop callback.
     */
    private void handleBitmapResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            File tempImageFile = ensureFile(saveDir, "tmp_".concat(SystemClock.elapsedRealtime() + ".jpg"));
            if (bitmap != null && saveBitmap(bitmap, tempImageFile)) {
                if (pickCallback != null) {
                    pickCallback.onPicked(tempImageFile.getAbsolutePath(), outputUri);
                }
                if (cropCallback != null) {
                    cropCallback.onCropped(tempImageFile.getAbsolutePath(), outputUri);
                }
            }
        }
    }

    /**
     * 启动图像裁剪；
     */
    public boolean startCrop(Uri uri) {
        // Always returns true; launch errors propagate to the caller, and the capture branch wraps
        // this call in a try for that reason.
        boolean success = true;
        // A fresh UUID name for each crop keeps outputs from overwriting each other; ensureFile
        // creates the empty file first.
        Uri outputUri = Uri.fromFile(ensureFile(saveDir, UUID.randomUUID().toString() + ".jpg"));
        // With a Fragment owner, the crop starts from the fragment so the result returns to the
        // fragment.
        if (fragment != null) {
            CropBuilder builder = new CropBuilder(uri).output(outputUri).withAspectRatio(aspectX, aspectY).withMaxSize(maxWidth, maxHeight);
            builder.start(fragment);
        } else {
            CropBuilder builder = new CropBuilder(uri).output(outputUri).withAspectRatio(aspectX, aspectY).withMaxSize(maxWidth, maxHeight);
            builder.start(activity);
        }
        return success;
    }

    /**
     * 启动拍照；
     */
    public boolean takePhoto() {
        // Returns true once the camera activity has been started; on any exception, the error is
        // printed and the empty capture file is deleted.
        boolean success = false;
        try {
            captureFileName = System.currentTimeMillis()+".jpg";
            captureFile = ensureFile(saveDir, captureFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // 是否返回缩略图；
            intent.putExtra("return-data", false);
            Uri uri = Uri.fromFile(captureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            if (fragment != null) {
                fragment.startActivityForResult(intent, 4099);
            } else {
                activity.startActivityForResult(intent, 4099);
            }

            success = true;

        } catch (Exception e) {
            e.printStackTrace();
            if (captureFile.exists()) {
                captureFile.delete();
            }
        }

        return success;
    }

    /**
     * 启动选择图像；
     */
    public boolean pickImage() {
        boolean success = false;
        try {
            // Only ActivityNotFoundException is caught here; any other error reaches the caller.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/image");
            intent.putExtra("return-data", returnData);
            launchIntent(intent);
            success = true;
        } catch (ActivityNotFoundException anf) {
            anf.printStackTrace();
        }
        return success;
    }


    private void launchIntent(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, 4097);
        } else {
            activity.startActivityForResult(intent, 4097);
        }
    }


    /**
     * The result of mkdirs is not checked; the File is returned either way.
     */
    private File ensureDir(String saveDir) {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates an empty file when it is absent; an IOException is printed and the File is still
     * returned, so the caller gets a path even if nothing was created.
     */
    private File ensureFile(File parent, String filename) {
        File file = new File(parent, filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns true on success. The bitmap is recycled
     * in finally on both success and failure, so callers must not use it afterwards.
     */
    private boolean saveBitmap(Bitmap bitmap, File cropped) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cropped);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
