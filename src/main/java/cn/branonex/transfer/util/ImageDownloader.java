/*
 * Saves images to the album directory and hands other downloads to a background service. A data
 * URL carrying base64 is decoded and written on the calling thread. Any other URL is opened on the
 * calling thread and read on a new worker thread, which posts its result toast through the weakly
 * held handler. Saved files are named from the current time in milliseconds with a .jpg suffix and
 * then passed to a media scan.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.branonex.transfer.service.DownloadService;
import cn.branonex.transfer.ui.tab_user.storage.AlbumStorage;

import com.dratetia.support.util.DeviceUtils;
import com.dratetia.support.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class ImageDownloader {
    /**
     * Does nothing when context is null or url is empty; otherwise DownloadService receives the
     * URL and title in the two extras.
     */
    public static void startDownload(Context context, String url, String title) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_title", title);
            context.startService(intent);
        }
    }

    public static void saveImage(Context context, String imageUrl, WeakReference<Handler> mainHandler) {
        // Only a data URL that contains a comma takes the inline branch; a data URL without a
        // comma falls through to the network branch.
        if (URLUtil.isDataUrl(imageUrl) && imageUrl.contains(",")) {
            try {
                String[] parts = imageUrl.split(",");
                // A data URL with more than one comma splits into more than two parts and writes
                // nothing and shows no toast; a header without base64 is skipped the same way.
                if (parts.length == 2 && parts[0].contains("base64")) {
                    byte[] data = Base64.decode(parts[1], Base64.DEFAULT);
                    File albumDir = AlbumStorage.albumDir();
                    ByteArrayInputStream stream = new ByteArrayInputStream(data);
                    File file = new File(albumDir, System.currentTimeMillis() + ".jpg");
                    IoUtils.writeStream(file, stream);
                    IoUtils.closeQuietly(stream);
                    DeviceUtils.scanMediaFile(context, Uri.fromFile(file));
                    Toast.makeText(context, "图片已保存至" + albumDir.getAbsolutePath(), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e) {
                // Any decoding or writing failure ends here; this branch runs on the caller's
                // thread, so the toast is shown directly.
                Toast.makeText(context, "暂不支持下载", Toast.LENGTH_LONG).show();
            }

        } else {
            try {
                // A malformed URL throws here, on the caller's thread, and reaches the outer
                // catch.
                URL url = new URL(imageUrl);
                // openConnection does not connect yet; the 30 second read timeout applies when the
                // worker thread reads the stream.
                URLConnection connection = url.openConnection();
                connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(30));
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            File dir = AlbumStorage.albumDir();
                            // getInputStream makes the connection on the worker thread, so network
                            // errors land in the inner catch rather than the outer one.
                            InputStream inputStream = connection.getInputStream();
                            File file = new File(dir, System.currentTimeMillis() + ".jpg");
                            try {
                                IoUtils.writeStream(file, inputStream);
                            } finally {
                                IoUtils.closeQuietly(inputStream);
                            }
                            DeviceUtils.scanMediaFile(context, Uri.fromFile(file));
                            final String message = "图片已保存至" + dir.getAbsolutePath();
                            // Toasts are shown from the main thread through this handler; if the
                            // handler has already been collected, neither success nor failure is
                            // shown.
                            Handler handler = mainHandler.get();
                            if (handler != null) {
                                handler.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
                            }
                        } catch (Exception e) {
                            Handler handler = mainHandler.get();
                            if (handler != null) {
                                handler.post(() -> Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show());
                            }
                        }
                    }
                }.start();
            } catch (Exception e) {
                Toast.makeText(context, "暂不支持下载", Toast.LENGTH_LONG).show();
            }
        }
    }
}
