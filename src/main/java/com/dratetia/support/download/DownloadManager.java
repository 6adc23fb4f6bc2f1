/*
 * Downloads a url through OkHttp on three worker threads into a "downloads" folder under the app's
 * cache folder (or the JVM temp folder when no application is found), telling a DownloadListener
 * each step on the worker thread. The running map ties each url to its live Call: download
 * registers it before queuing, the worker removes it at the end, and cancel removes and cancels
 * it, which the worker then reports as onCancel. Bytes go to a ".part" file that is renamed onto
 * the target only after the whole body has been read.
 */
package com.dratetia.support.download;

import android.app.Application;
import android.content.Context;

import com.dratetia.support.common.utils.encode.StringEncoder;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener;
import com.dratetia.support.network.ApiFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files through the app's one HTTP client into the app's download folder (in its cache
 * folder), one file per address (named after the address's digest). A download already under way
 * for an address is not started twice.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * At most three downloads fetch at once; later ones wait in the queue but are already in
     * running, so they count as under way.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<String, Call> running = new ConcurrentHashMap<>();
    private volatile File saveDir;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The folder downloads are saved in (made if missing). */
    public String getSavePath() {
        return saveDir().getAbsolutePath();
    }

    private File saveDir() {
        if (saveDir == null) {
            Context app = currentApplication();
            File base = app != null ? app.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            File dir = new File(base, "downloads");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            saveDir = dir;
        }
        return saveDir;
    }

    private static Context currentApplication() {
        try {
            // Reads the running application through ActivityThread.currentApplication by
            // reflection; any failure, including a missing class, yields null, and a null result
            // also casts to null.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            return null;
        }
    }

    /** The file an address is (or will be) saved to. */
    public File getFile(String url) {
        if (url == null) {
            return null;
        }
        return new File(saveDir(), StringEncoder.encode(url));
    }

    /** The saved file of an address whose download has finished, else null. */
    public File getDownloadedFile(String url) {
        File file = getFile(url);
        // A file is reported only while no download of the url is registered, so a file left from
        // an earlier download is hidden while a new one is under way.
        return file != null && file.isFile() && !running.containsKey(url) ? file : null;
    }

    public void cancel(String url) {
        // Removing the entry before cancelling frees the url for a new download right away.
        Call call = url == null ? null : running.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    public void download(final String url, final DownloadListener listener) {
        final DownloadInfo info = new DownloadInfo(url, getFile(url));
        // A quick check only: two callers can both pass it, so putIfAbsent below decides which one
        // runs.
        if (url == null || running.containsKey(url)) {
            return;
        }
        final Call call;
        try {
            // Request.Builder throws IllegalArgumentException for a malformed url; that failure is
            // reported on the caller's thread, before anything is registered.
            call = ApiFactory.getClient().newCall(new Request.Builder().url(url).get().build());
        } catch (IllegalArgumentException e) {
            fail(listener, info, new DownloadError(DownloadError.CODE_NETWORK, "bad address: " + url, e));
            return;
        }
        if (running.putIfAbsent(url, call) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onStart(info);
                    fetch(call, info, listener);
                    listener.onComplete(info, info.getFile());
                    listener.onSuccess(info, info.getFile());
                } catch (DownloadError error) {
                    // Once the call is cancelled, any DownloadError from the fetch is reported as
                    // onCancel instead of a failure.
                    if (call.isCanceled()) {
                        listener.onCancel(info);
                    } else {
                        fail(listener, info, error);
                    }
                } finally {
                    // The two-argument remove drops the entry only if it still holds this call, so
                    // a newer download of the same url registered after a cancel keeps its entry.
                    running.remove(url, call);
                }
            }
        });
    }

    private static void fail(DownloadListener listener, DownloadInfo info, DownloadError error) {
        listener.onFailure(info, error);
        listener.onFailure(info, (DownloadException) error);
    }

    private static void fetch(Call call, DownloadInfo info, DownloadListener listener) throws DownloadError {
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new DownloadError(DownloadError.CODE_NETWORK, e.getMessage(), e);
        }
        try {
            // A missing body counts as an HTTP failure too, reported with the status code, e.g.
            // "HTTP 200".
            if (!response.isSuccessful() || response.body() == null) {
                throw new DownloadError(DownloadError.CODE_HTTP, "HTTP " + response.code(), null);
            }
            info.setTotal(response.body().contentLength());
            File target = info.getFile();
            File part = new File(target.getPath() + ".part");
            InputStream in = response.body().byteStream();
            // writing tells which side threw: it stays true if opening the .part file fails, is
            // false during each read, true during each write, and true again when the stream
            // closes. Example: a timeout inside read leaves it false, giving CODE_NETWORK; a full
            // disk inside write leaves it true, giving CODE_STORAGE.
            boolean writing = true;
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                writing = false;
                while ((n = in.read(buffer)) != -1) {
                    writing = true;
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloaded(done);
                    listener.onProgress(info, done, info.getTotal());
                    writing = false;
                }
                writing = true;
            } catch (IOException e) {
                part.delete();
                if (call.isCanceled()) {
                    throw new DownloadError(DownloadError.CODE_NETWORK, "cancelled", e);
                }
                throw new DownloadError(!writing
                        ? DownloadError.CODE_NETWORK : DownloadError.CODE_STORAGE, e.getMessage(), e);
            }
            // && binds tighter than ||: an existing target that cannot be deleted fails without
            // trying the rename; otherwise the rename itself must succeed.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                part.delete();
                throw new DownloadError(DownloadError.CODE_STORAGE, "cannot save " + target, null);
            }
        } finally {
            response.close();
        }
    }
}
