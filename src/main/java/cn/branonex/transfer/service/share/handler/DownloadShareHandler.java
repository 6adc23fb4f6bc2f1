/*
 * share passes three checks before anything is queued: an image URL, a download manager, and an
 * http or https URL whose path ends in a name. If any check fails, TYPE_DOWNLOAD failure is
 * reported. Success is reported once the request is queued, not when the file arrives.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

/**
 * 下载原图: saves the shared picture to the pictures folder through the system download manager.
 */
public class DownloadShareHandler extends ShareHandler {

    private final Activity activity;

    public DownloadShareHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareContent item) {
        // A null item reports failure here, unlike the copy and platform handlers, which return
        // silently.
        if (item == null || TextUtils.isEmpty(item.getImageUrl())) {
            if (listener != null) {
                listener.onShareFailed(ShareType.TYPE_DOWNLOAD);
            }
            return;
        }
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            if (listener != null) {
                listener.onShareFailed(ShareType.TYPE_DOWNLOAD);
            }
            return;
        }
        Uri uri = Uri.parse(item.getImageUrl());
        String scheme = uri.getScheme();
        if (!("http".equals(scheme) || "https".equals(scheme)) || TextUtils.isEmpty(uri.getLastPathSegment())) {
            if (listener != null) {
                listener.onShareFailed(ShareType.TYPE_DOWNLOAD);
            }
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        // The system notification shows the download while it runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);
        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onShareSuccess(ShareType.TYPE_DOWNLOAD);
        }
    }
}
