/*
 * Lets a WebView page get a video by recording one with the camera. onShowFileChooser keeps the
 * page's callback and, once camera permission is granted, starts a capture activity with request
 * code 220. The host must pass results on to onActivityResult, which gives the recorded Uri, or
 * null on cancel or failure, to the stored callback and then clears it. One shared instance holds
 * the pending callback, so it tracks one chooser request at a time.
 */
package cn.branonex.transfer.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoChooserHelper {

    private static VideoChooserHelper instance;
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> fileCallback;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public synchronized static VideoChooserHelper getInstance() {
        if (instance == null) {
            instance = new VideoChooserHelper();
        }
        return instance;
    }

    private VideoChooserHelper() {}

    /**
     * 录像回调
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for code 220 even when no callback is waiting, so the caller treats the
        // result as handled; any other code returns false.
        if (requestCode == 220) {
            if (fileCallback == null && filePathCallback == null) {
                return true;
            }
            Uri uri = null;
            Uri[] results = null;
            // A Uri is kept only for RESULT_OK with data; otherwise null is delivered, which tells
            // the WebView the choice was cancelled.
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            if (uri != null) {
                results = new Uri[] { uri };
            }
            // The array callback takes precedence; fileCallback is used only when filePathCallback
            // is null, and the check above then guarantees fileCallback is set.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                setFilePathCallback(null);
            } else {
                fileCallback.onReceiveValue(uri);
                setFileCallback(null);
            }
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final Fragment fragment, WebChromeClient.FileChooserParams fileChooserParams) {
        String accept = fileChooserParams.getAcceptTypes()[0];
        if (TextUtils.isEmpty(accept)) {
            return false;
        }
        if (accept.contains("video") || accept.contains("Video")) {
            Log.d("sample_user", "accept is " + fileChooserParams.getAcceptTypes()[0]);
            setFilePathCallback(filePathCallback);
            requestVideoCapture(fragment);
            return true;
        }
        return false;
    }

    /**
     * Both a permission denial and an exception while starting the capture feed a cancelled result
     * through onActivityResult, so the stored callback still receives null.
     */
    private void requestVideoCapture(final Fragment fragment) {
        PermissionHelper.requestPermission(fragment.getActivity(),
                Manifest.permission.CAMERA, "摄像头权限", new PermissionHelper.PermissionCallback() {
                    @Override
                    public void callBack(boolean isGranted) {
                        if (isGranted) {
                            try {
                                Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                // 设置视频质量为高质量
                                i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // 设置前置摄像头
                                i.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                fragment.startActivityForResult(i, 220);
                            } catch (Exception e) {
                                e.printStackTrace();
                                VideoChooserHelper.this.onActivityResult(220, Activity.RESULT_CANCELED, null);
                            }
                        } else {
                            VideoChooserHelper.this.onActivityResult(220, Activity.RESULT_CANCELED, null);
                        }
                    }
                });
    }

    private void setFileCallback(ValueCallback<Uri> fileCallback) {
        this.fileCallback = fileCallback;
    }

    private void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

}
