/*
 * Wraps DownloadManager for callers that only want the outcome, posting it to the main thread as a
 * single DownloadCallback call. Only onComplete is forwarded as success and only the DownloadError
 * overload as failure, so the paired notices the manager sends reach the callback once; start and
 * progress are dropped.
 */
package com.dratetia.support.download;

import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.download.callback.DownloadCallback;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener;

import java.io.File;

/**
 * Downloads through {@link DownloadManager} and reports the end on the main thread.
 */
public final class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    /**
     * Bound to the main looper when the class loads, so posted callbacks run on the UI thread
     * whichever thread the download ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Downloader() {
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /** The file an address is (or will be) saved to. */
    public File getFile(String url) {
        return DownloadManager.getInstance().getFile(url);
    }

    /**
     * A null url, or one already downloading, makes DownloadManager return without any listener
     * call, so the callback then never hears back.
     */
    public void download(String url, final DownloadCallback callback) {
        DownloadManager.getInstance().download(url, new DownloadListener() {
            @Override
            public void onStart(DownloadInfo info) {
            }

            @Override
            public void onFailure(final DownloadInfo info, final DownloadError error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(info, error);
                    }
                });
            }

            @Override
            public void onCancel(final DownloadInfo info) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel(info);
                    }
                });
            }

            @Override
            public void onComplete(final DownloadInfo info, final File file) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(info, file);
                    }
                });
            }
        });
    }
}
