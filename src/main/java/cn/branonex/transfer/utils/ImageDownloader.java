/*
 * Saves an image to the album directory from either a base64 data URL or a network URL, or hands
 * the URL to DownloadService. Data URLs are decoded and written on the calling thread. Network
 * URLs are fetched on a new thread, and the result toast is posted through a Handler held only
 * weakly, so no toast shows once that Handler is gone. Saved files are named by the current
 * milliseconds with a .jpg suffix and passed to ChannelHelper.scanFile.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.branonex.transfer.service.DownloadService;
import cn.branonex.transfer.ui.tab_user.util.FileUtils;

import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.utils.common.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * 图片下载工具类
 * 支持普通URL下载和Base64数据URL保存
 */
public class ImageDownloader {

    /**
     * 打开图片下载Service
     *
     * @param context  Context
     * @param imageUrl 图片链接
     * @param title    通知栏标题
     */
    public static void startDownloadService(Context context, String imageUrl, String title) {
        // 参数校验：Context和URL不能为空
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            // A null context or a null or empty URL starts nothing; a null title is still put into
            // the intent.
            return;
        }
        
        // 启动下载Service
        Intent intent = new Intent(context, DownloadService.class);
        // These two key strings are the only data the service receives from this call.
        intent.putExtra("extra_url", imageUrl);
        intent.putExtra("extra_title", title);
        context.startService(intent);
    }

    /**
     * 保存URL的图片
     * 支持普通HTTP/HTTPS URL和Base64数据URL
     *
     * @param context  Context
     * @param url      图片url（可以是普通URL或 data: 开头的Base64 URL）
     * @param handlerRef 弱引用Handler，用于在主线程显示Toast
     */
    public static void saveImageFromUrl(final Context context, final String url, final WeakReference<Handler> handlerRef) {
        // The data-URL branch runs on the calling thread and shows its toasts directly, so it must
        // be called from a thread with a Looper, normally the main thread.
        if (URLUtil.isDataUrl(url) && url.contains(",")) {
            // 处理Base64编码的图片数据URL
            try {
                String[] split = url.split(",");
                // Only input that splits into exactly two parts, with a header naming base64 such
                // as data:image/png;base64, is saved. Any other shape, such as a second comma in
                // the payload, does nothing and shows no toast.
                if (split.length == 2 && split[0].contains("base64")) {
                    // 解码Base64字符串
                    String base64Str = split[1];
                    // Malformed base64 throws IllegalArgumentException, which the catch turns into
                    // the "not supported" toast. The file is named .jpg whatever format the bytes
                    // hold.
                    byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
                    File dir = FileUtils.albumDir();
                    ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                    // 保存到文件
                    File file = new File(dir, System.currentTimeMillis() + ".jpg");
                    IOUtils.writeToFile(file, stream);
                    // 关闭流
                    IOUtils.closeQuietly(stream);
                    // 通知系统更新媒体库
                    ChannelHelper.scanFile(context, Uri.fromFile(file));
                    // 显示保存成功提示
                    Toast.makeText(context, "图片已保存至" + dir.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "暂不支持下载", Toast.LENGTH_LONG).show();
            }
        } else {
            // 处理普通HTTP/HTTPS URL
            try {
                // A malformed URL throws here on the caller's thread and ends in the "not
                // supported" toast; no thread is started.
                final URL imageUrl = new URL(url);
                final URLConnection connection = imageUrl.openConnection();
                // 设置30秒读取超时
                connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(30));
                // 在子线程中执行下载操作
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            File dir = FileUtils.albumDir();
                            // getInputStream performs the actual connect and request on this
                            // worker thread; the read timeout set above bounds each read.
                            InputStream in = connection.getInputStream();
                            // 保存到文件
                            File file = new File(dir, System.currentTimeMillis() + ".jpg");
                            // The finally closes the stream even when writing fails; the exception
                            // then reaches the outer catch, which posts the failure toast.
                            try {
                                IOUtils.writeToFile(file, in);
                            } finally {
                                // 关闭输入流
                                IOUtils.closeQuietly(in);
                            }
                            // 通知系统更新媒体库
                            ChannelHelper.scanFile(context, Uri.fromFile(file));

                            // 在主线程显示保存成功提示
                            final String message = "图片已保存至" + dir.getAbsolutePath();
                            // The Handler is fetched only after the file is saved. If it has been
                            // collected, the image is still saved, but no message is shown.
                            Handler handler = handlerRef.get();
                            if (handler != null) {
                                handler.post(() -> showSavedToast(context, message));
                            }
                        } catch (Exception e1) {
                            // 在主线程显示下载失败提示
                            Handler handler = handlerRef.get();
                            if (handler != null) {
                                handler.post(() -> showFailedToast(context));
                            }
                        }
                    }

                    /**
                     * 显示保存成功提示
                     */
                    private void showSavedToast(Context context, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                    /**
                     * 显示下载失败提示
                     */
                    private void showFailedToast(Context context) {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                    }
                }.start();
            } catch (Exception e) {
                Toast.makeText(context, "暂不支持下载", Toast.LENGTH_LONG).show();
            }
        }
    }
}
