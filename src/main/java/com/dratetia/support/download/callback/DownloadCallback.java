package com.dratetia.support.download.callback;

import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

/**
 * The end of a download of {@link com.dratetia.support.download.Downloader}; called on the main
 * thread.
 */
public interface DownloadCallback {
    void onCancel(DownloadInfo downloadInfo);

    void onFailure(DownloadInfo downloadInfo, DownloadError e);

    void onSuccess(DownloadInfo downloadInfo, File file);
}
