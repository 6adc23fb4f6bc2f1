/*
 * Started service that downloads files by URL, shows progress in a notification and offers the
 * result to an installer activity. onStartCommand reads the extras, records each new URL in
 * pendingUrls and runs a DownloadTask in the background; a URL that is already pending only shows
 * a toast. Tapping the task's notification sends a cancel intent back to onStartCommand, and the
 * download listener keeps that notification up to date. Success and failure both remove the URL
 * and stop the service once no URL remains; the URL's hashCode is the notification id that the
 * task and the cancel path share.
 */
package cn.branonex.transfer.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.branonex.transfer.R;

import com.dratetia.support.download.DownloadException;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListenerAdapter;
import com.dratetia.support.util.DeviceUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

public class DownloadService extends Service {

    /**
     * Obtained in onCreate and used by the cancel path and by every task's listener.
     */
    private NotificationManager notificationManager;

    /**
     * URLs whose download has started and has not yet finished, failed or been cancelled; Vector
     * synchronizes each single call.
     */
    private Vector<String> pendingUrls = new Vector<String>();

    /**
     * The most recently started URL; a cancel intent without extra_url cancels this one.
     */
    private String currentUrl;

    private int notificationId;

    private Context appContext;

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        appContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 检查结果未被使用
        if (!DeviceUtils2.isNetworkAvailable(this)) {
        }
        // A null intent starts and cancels nothing; the super result is still returned.
        if (null != intent) {
            boolean cancelTask = intent.getBooleanExtra("extra_cancel", false);
            String url = intent.getStringExtra("extra_url");
            String title = intent.getStringExtra("extra_title");
            if (!cancelTask && !TextUtils.isEmpty(url)) {
                currentUrl = url;
                notificationId = url.hashCode();
                // A URL that is already pending is not downloaded twice; the user only sees a
                // toast.
                if (pendingUrls.contains(url)) {
                    Toast.makeText(this, R.string.downloading, Toast.LENGTH_LONG).show();
                } else {
                    pendingUrls.add(url);
                    // From HONEYCOMB on, tasks share the AsyncTask thread pool; older versions get
                    // a new thread for each task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new DownloadTask().configure(url, title));
                    } else {
                        new Thread(new DownloadTask().configure(url, title)).start();
                    }
                }
            }
            // Example: the notification's cancel intent carries its own URL, so that download is
            // cancelled even if another URL was started later.
            String targetUrl = TextUtils.isEmpty(url) ? currentUrl : url;
            if (cancelTask && !TextUtils.isEmpty(targetUrl)) {
                DownloadManager.getInstance().cancel(targetUrl);
                pendingUrls.remove(targetUrl);
                // Removes the notification by the same url.hashCode id that the task posted it
                // under.
                notificationManager.cancel(targetUrl.hashCode());
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * configure must be called before the task executes, because run reads the url, title and id
     * that it sets.
     */
    private class DownloadTask implements Runnable {

        private String url;
        private String title;
        /**
         * Starting at -1 means the first update is posted at 2 percent (2 - (-1) = 3 > 2), then
         * roughly every 3 points, plus one at 100.
         */
        private int lastProgress = -1;
        private int notificationId;

        public Runnable configure(String url, String title) {
            this.url = url;
            this.title = title;
            this.notificationId = url.hashCode();
            return this;
        }

        @Override
        public void run() {
            // One builder per task, changed and re-posted by each callback below.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_no_order));
            builder.setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.umeng_push_notification_default_small_icon)
                    .setTicker(getString(R.string.start_download)).setContentTitle(getString(R.string.download_default_title) + "(点击取消)");
            if (!TextUtils.isEmpty(title)) {
                builder.setContentText(title);
            }
            Intent cancelIntent = new Intent(appContext, DownloadService.class);
            cancelIntent.putExtra("extra_cancel", true);
            cancelIntent.putExtra("extra_url", url);
            // Using notificationId as the request code keeps each URL's PendingIntent separate;
            // FLAG_UPDATE_CURRENT refreshes its extras.
            builder.setContentIntent(PendingIntent.getService(appContext, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setProgress(100, 0, true);
            notificationManager.notify(notificationId, builder.build());

            DownloadManager.getInstance().download(url, new DownloadListenerAdapter() {
                @SuppressWarnings("NewApi")
                @Override
                public void onSuccess(DownloadInfo downloadInfo, File result) {
                    try {
                        String command = "chmod 644 " + downloadInfo.getFile().getPath();
                        Runtime.getRuntime().exec(command);
                    } catch (IOException e) {
                        //ignore
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                    // The installer opens directly only when the file passes isZipFile and some
                    // activity can handle the intent; otherwise the user must tap the
                    // notification.
                    if (isZipFile(result)) {
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                    // Tapping the finished notification opens the same view intent; the
                    // notification is no longer ongoing, so it can be dismissed.
                    PendingIntent openIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setProgress(100, 100, false);
                    builder.setContentTitle("下载完成");
                    builder.setOngoing(false);
                    builder.setContentIntent(openIntent);
                    notificationManager.notify(notificationId, builder.build());
                    pendingUrls.remove(url);
                    // Removing the URL lets it be requested again; the service stops once no
                    // download is pending.
                    if (pendingUrls.isEmpty()) {
                        stopSelf();
                    }
                }

                @Override
                public void onProgress(DownloadInfo downloadInfo, long progress, long total) {
                    // Example: 512 of 1024 bytes gives 50; a total of 0 is replaced by 1 to avoid
                    // dividing by zero, and the long product avoids int overflow.
                    int progressNum = (int) ((progress * 100) / (total == 0 ? 1 : total));
                    builder.setProgress(100, progressNum, false);
                    if (progressNum - lastProgress > 2 || progressNum >= 100) {
                        notificationManager.notify(notificationId, builder.build());
                        lastProgress = progressNum;
                    }
                }

                @Override
                public void onError(DownloadInfo info, DownloadException e) {
                    builder.setContentTitle("下载失败, 请重试");
                    // The content intent is unchanged, so tapping the failed notification still
                    // sends this URL's cancel intent, and autoCancel also dismisses it.
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setProgress(100, 0, true);
                    notificationManager.notify(notificationId, builder.build());
                    pendingUrls.remove(url);
                    if (pendingUrls.isEmpty()) {
                        stopSelf();
                    }
                }
            });
        }
    }

    /**
     * Four-byte signatures that isZipFile compares against a file's first four bytes.
     */
    private static byte[] zipLocalHeader = new byte[]{0x50, 0x4B, 0x03, 0x04};
    private static byte[] zipEndHeader = new byte[]{0x50, 0x4B, 0x05, 0x06};

    /**
     * Returns false for null, a directory, a read error, fewer than four bytes from the single
     * read, or a header that matches neither array.
     */
    public static boolean isZipFile(File file){
        if(file == null || file.isDirectory()){
            return false;
        }

        boolean isZip = false;
        InputStream fis = null;
        try{
            fis = new FileInputStream(file);
            byte[] header = new byte[4];
            int length = fis.read(header, 0, header.length);
            if(length == header.length){
                if(Arrays.equals(zipLocalHeader, header) || Arrays.equals(zipEndHeader, header)){
                    isZip = true;
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            if(fis != null){
                try{
                    fis.close();
                }catch (IOException e) {
                }
                fis = null;
            }
        }
        return isZip;
    }

}
