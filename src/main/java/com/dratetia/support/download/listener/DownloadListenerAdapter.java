package com.dratetia.support.download.listener;

import com.dratetia.support.download.DownloadException;
import com.dratetia.support.download.entity.DownloadInfo;

/**
 * A {@link DownloadListener} that reports a failure once, as onError with the exception.
 */
public abstract class DownloadListenerAdapter extends DownloadListener {

    @Override
    public void onFailure(DownloadInfo info, DownloadException exception) {
        onError(info, exception);
    }

    public void onError(DownloadInfo info, DownloadException e) {
    }
}
