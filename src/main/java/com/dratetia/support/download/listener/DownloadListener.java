package com.dratetia.support.download.listener;

import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.DownloadException;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

/**
 * Follows a download of {@link com.dratetia.support.download.DownloadManager}; called on the
 * download thread. Override what you need: the end is told both as onComplete and onSuccess, a
 * failure both as onFailure with the {@link DownloadError} and with it as a
 * {@link DownloadException}.
 */
public abstract class DownloadListener {
    public void onStart(DownloadInfo info) {
    }

    public void onFailure(DownloadInfo info, DownloadError error) {
    }

    public void onFailure(DownloadInfo info, DownloadException exception) {
    }

    /** Bytes received so far of total (total is -1 when the server gave no length). */
    public void onProgress(DownloadInfo info, long progress, long total) {
    }

    public void onCancel(DownloadInfo info) {
    }

    public void onComplete(DownloadInfo info, File file) {
    }

    public void onSuccess(DownloadInfo info, File file) {
    }
}
