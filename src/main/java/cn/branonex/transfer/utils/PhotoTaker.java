/*
 * Lets an Activity or support Fragment take a camera photo or pick a gallery image, optionally
 * crop it, and hand the resulting file paths to listeners. takePhoto and pickPhoto start external
 * activities under private request codes, and the host must forward its own onActivityResult here,
 * where each result is routed by its code. Camera and picked images go first to the PathListener,
 * then to cropping when a UriListener or SaveListener is set, and the cropped output reaches the
 * UriListener. captureFile, directory and the listeners are instance state shared between the
 * start call and the result, so the same instance must receive the result.
 */
package cn.branonex.transfer.utils;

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

public class PhotoTaker {

    /**
     * Request codes are matched in onActivityResult to decide how a returned Intent is read; each
     * must be distinct from the host's other request codes.
     */
    private static final int TAKE_PHOTO_REQUEST = 0x1003;

    private static final int PICK_PHOTO_REQUEST = 0x1001;
    private static final int CROP_PHOTO_REQUEST = 0x1002;

    private static final int CROP_IMAGE_REQUEST = 6709;
    private static final int CROP_MORE_IMAGE_REQUEST = 0x1004;
    /**
     * Derived from fileName by setOutputPath as "tmp_" plus the name, for example "a.jpg" gives
     * "tmp_a.jpg".
     */
    protected String tempFileName;
    protected String fileName;

    protected File directory;

    /**
     * Set by takePhoto before the camera starts and read back when TAKE_PHOTO_REQUEST returns; if
     * this instance is recreated in between, it is null and the camera result is ignored.
     */
    private File captureFile;
    private String pendingName;

    private Activity activity;
    private Fragment fragment;

    private PathListener pathListener;
    private UriListener uriListener;

    private SaveListener saveListener;

    /**
     * host may be an Activity or a support Fragment; a Fragment takes its Activity from
     * getActivity, which is null when the fragment is not attached, and any other type leaves both
     * null, so starting an activity later throws NullPointerException.
     */
    public PhotoTaker(Object host, String outDir, String fileName) {
        if (host instanceof Activity) {
            this.activity = (Activity) host;
        } else if (host instanceof Fragment) {
            this.fragment = (Fragment) host;
            this.activity = fragment.getActivity();
        }
        setOutputPath(outDir, fileName);

    }

    public PhotoTaker(Activity activity) {
        // Defaults to the shared picture directory and a millisecond timestamp name such as
        // "<millis>.jpg".
        this(activity, StorageUtils.getPictureDir(activity).getAbsolutePath(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * Creates outDir if needed and resets both the final and the temporary file names; call it
     * again before reuse to avoid overwriting the previous output.
     */
    public void setOutputPath(String outDir, String fileName) {
        this.directory = ensureDirectory(outDir);
        this.fileName = fileName;
        this.tempFileName = "tmp_".concat(fileName);
    }

    /**
     * Crop limits and aspect ratio, read by cropImage each time a crop starts, so changes apply to
     * the next crop only.
     */
    public int maxWidth = 240;
    public int maxHeight = 240;

    public int aspectX = 1;
    public int aspectY = 1;
    /**
     * Sent as the "return-data" extra by pickPhoto.
     */
    public boolean returnData = true;
    public boolean scale = true;
    public boolean keepAspect = true;

    public void setUriListener(UriListener listener) {
        this.uriListener = listener;
    }

    public void setPathListener(PathListener listener) {
        this.pathListener = listener;
    }

    public void setSaveListener(SaveListener listener) {
        this.saveListener = listener;
    }

    private Uri outputUri;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed request returns here without calling any listener.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("PhotoTaker", "请求结果不一致");
            return;
        }

        switch (requestCode) {

            case PICK_PHOTO_REQUEST:
                // A pick with no Uri, or with no Activity to query through, falls back to reading
                // a thumbnail bitmap from the Intent extras.
                Uri uri = data.getData();
                if (uri != null && activity != null) { // 尝试从data的uri中获取真实路径
                    // A content Uri is resolved to a file path through the DATA column of the
                    // media store, reading the first row.
                    if (uri.getScheme().trim().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                        Cursor c = null;
                        try {
                            final String[] column = {MediaStore.Images.Media.DATA};
                            c = activity.getContentResolver().query(uri, column, null,
                                    null, null);
                            if (c != null) {
                                int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                c.moveToFirst();
                                if (pathListener != null) {
                                    pathListener.onPathResult(c.getString(column_index), uri);
                                }
                            }
                        } finally {
                            if (c != null) { // 释放资源
                                c.close();
                            }
                        }
                    } else if (uri.getScheme().trim().equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                        String path = uri.getPath();
                        if (pathListener != null) {
                            pathListener.onPathResult(path, uri);
                        }
                    }

                    // The path is reported first; cropping only follows when a listener exists to
                    // receive the cropped result.
                    if (uriListener != null || saveListener != null) { // 需要进入裁剪功能中
                        cropImage(uri);
                    }
                } else { // 直接使用intent-data
                    saveThumbnail(data);
                }
                break;
            case CROP_PHOTO_REQUEST:
                // ensureFile creates the temp file when absent, and the delete then removes it, so
                // after this step no temp file remains.
                File tempFile = ensureFile(directory, tempFileName);
                tempFile.delete();

                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The cropped image comes back as the "data" bitmap extra and is written under
                    // fileName; saveBitmap recycles the bitmap afterwards.
                    Bitmap photo = (Bitmap) extras.getParcelable("data");
                    File file = ensureFile(directory, fileName);
                    boolean result = photo != null && saveBitmap(photo, file);
                    if (result && uriListener != null) {
                        uriListener.onUriResult(file.getAbsolutePath(), outputUri);
                    }
                }
                break;
            case CROP_IMAGE_REQUEST:
                tempFile = ensureFile(directory, tempFileName);
                tempFile.delete();

                if (data.getExtras() != null) {
                    // CropHelper reads the output Uri from the returned Intent; its path goes to
                    // the UriListener, and any exception thrown by the listener is swallowed.
                    Uri u = CropHelper.getOutput(data);
                    if (uriListener != null && u != null) {
                        String path = u.getPath();
                        try {
                            uriListener.onUriResult(path, u);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case CROP_MORE_IMAGE_REQUEST:
                // This result carries only a path string under "outPutPath"; an empty or missing
                // value gives no callback.
                String outPutPath = data.getStringExtra("outPutPath");
                if (saveListener != null && !TextUtils.isEmpty(outPutPath)) {
                    saveListener.onSaveResult(outPutPath);
                }
                break;
            case TAKE_PHOTO_REQUEST:
                if (captureFile != null) {
                    if (pathListener != null) {
                        // The camera wrote straight into captureFile via EXTRA_OUTPUT, so there is
                        // no content Uri and null is passed.
                        pathListener.onPathResult(captureFile.getAbsolutePath(), null);
                    }
                    if (uriListener != null || saveListener != null) { // 需要进入裁剪功能中
                        // A failure starting the crop is printed and dropped, so the PathListener
                        // may have been called while no crop follows.
                        try {
                            cropImage(Uri.fromFile(captureFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the "data" bitmap extra to a new file named from elapsedRealtime, for example 123456
     * ms gives "tmp_123456.jpg", so repeated calls never overwrite each other, and reports it to
     * both listeners only when the write succeeded.
     */
    private void saveThumbnail(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            File file = ensureFile(directory, "tmp_" + (SystemClock.elapsedRealtime() + ".jpg"));
            boolean result = bitmap != null && saveBitmap(bitmap, file);
            if (result) {
                if (pathListener != null) {
                    pathListener.onPathResult(file.getAbsolutePath(), outputUri);
                }
                if (uriListener != null) {
                    uriListener.onUriResult(file.getAbsolutePath(), outputUri);
                }
            }
        }
    }

    /**
     * Starts the crop screen from the Fragment when one is set so the result is delivered to it,
     * otherwise from the Activity; output goes to a fresh UUID-named JPEG in directory so crops
     * never overwrite each other, and the method always returns true.
     */
    public boolean cropImage(Uri data) {
        Uri cropOutput = Uri.fromFile(ensureFile(directory, UUID.randomUUID().toString() + ".jpg"));
        if (this.fragment != null) {
            new CropHelper(data)
                    .output(cropOutput)
                    .withAspect(aspectX, aspectY)
                    .withMaxSize(maxWidth, maxHeight)
                    .start(fragment);
        } else {
            new CropHelper(data)
                    .output(cropOutput)
                    .withAspect(aspectX, aspectY)
                    .withMaxSize(maxWidth, maxHeight)
                    .start(activity);
        }
        return true;
    }

    public boolean takePhoto() {
        try {
            // A new millisecond timestamp name per call keeps photos from replacing earlier ones
            // in directory.
            pendingName = System.currentTimeMillis() + ".jpg";
            // The empty target file is created before the camera starts so the camera app has a
            // concrete file to write into.
            captureFile = ensureFile(directory, pendingName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The full image is written to EXTRA_OUTPUT instead of being returned as a bitmap in
            // the result Intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            if (this.fragment != null) {
                this.fragment.startActivityForResult(intent, TAKE_PHOTO_REQUEST);
            } else {
                this.activity.startActivityForResult(intent, TAKE_PHOTO_REQUEST);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (captureFile.exists()) {
                captureFile.delete();
            }
        }
        return false;
    }

    public boolean pickPhoto() {
        try {
            // Only ActivityNotFoundException is caught here, and it makes the method return false.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/image");
            intent.putExtra("return-data", returnData);
            launchIntent(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Routes the start through the Fragment when present so onActivityResult arrives at the
     * Fragment; always uses PICK_PHOTO_REQUEST.
     */
    private void launchIntent(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, PICK_PHOTO_REQUEST);
        } else {
            activity.startActivityForResult(intent, PICK_PHOTO_REQUEST);
        }
    }


    /**
     * The result of mkdirs is ignored, so the returned directory may still not exist.
     */
    private File ensureDirectory(String outDir) {
        File directory;
        directory = new File(outDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }


    /**
     * Creation failure is only printed, and the File is returned either way.
     */
    private File ensureFile(File directory, String fileName) {
        File file;
        file = new File(directory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Writes JPEG at quality 100 and returns false on an I/O failure; bitmap must be non-null
     * because only I/O exceptions are caught, and it is always recycled in finally, so the caller
     * must not use it afterwards.
     */
    private boolean saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream os = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
            } finally {
                os.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return true;
    }


    public interface PathListener {
        void onPathResult(String path, Uri uri);
    }

    /**
     * The boolean result is not read by this class.
     */
    public interface UriListener {
        boolean onUriResult(String path, Uri uri);
    }

    public interface SaveListener {
        boolean onSaveResult(String path);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
