/*
 * Saves the image named by content.imageUrl into a public picture folder and asks the media
 * scanner to index it. The URL form picks the route. A .gif must already be in DownloadManager's
 * cache and is copied from there. An http or https URL is downloaded asynchronously and copied in
 * the listener. Anything else is treated as a local path and copied directly. getSaveDirectory
 * picks the target folder and copyFile does the byte copy.
 */
package com.dratetia.libraries.clcommunity.common.share.channel;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratetia.libraries.clcommunity.common.share.ShareChannel;
import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.FileUtil;
import com.dratetia.support.download.DownloadException;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ImageSaveShare extends ShareChannel {

    private Context context;

    public ImageSaveShare(Context context){
        this.context = context;
    }

    @Override
    public void share(ShareContent content) {
        // Without content or an image URL nothing happens and no message is shown.
        if (content == null || TextUtils.isEmpty(content.imageUrl)) {
            return;
        }

        try {
            final String imageUrl = content.imageUrl;
            // The check is case-insensitive with Locale.ROOT, so "A.GIF" matches on any device
            // locale.
            boolean isGif = imageUrl.toLowerCase(Locale.ROOT).endsWith(".gif");
            if (isGif) {
                // A GIF is never downloaded here. A null cache lookup means the file is not ready
                // yet, so the user is told to wait.
                File gifFile = DownloadManager.getInstance().getDownloadedFile(imageUrl);
                if (gifFile == null) {
                    TipsUtils.showTips(context, "请先等待图片下载完成");
                    return;
                }
                File saveDirectory = getSaveDirectory();
                // File names are millisecond timestamps. Non-GIF routes always use .jpg whatever
                // the source format is.
                File saveFile = new File(saveDirectory, System.currentTimeMillis() + ".gif");
                copyFile(gifFile, saveFile);
                TipsUtils.showTips(context, "图片已成功保存至:" + saveFile.getAbsolutePath());
                ChannelHelper.scanFile(context, Uri.fromFile(saveFile));
                return;
            }
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                // The listener runs after share returns, outside the surrounding try. So onSuccess
                // needs its own catch, and the outer toast never covers download or copy failures
                // here.
                DownloadManager.getInstance().download(imageUrl, new DownloadListener() {
                    @Override
                    public void onFailure(DownloadInfo downloadInfo, DownloadException exception) {
                        TipsUtils.showTips(ImageSaveShare.this.context, "图片保存失败");
                    }

                    @Override
                    public void onSuccess(DownloadInfo downloadInfo, File file) {
                        File saveDirectory = getSaveDirectory();
                        File saveFile = new File(saveDirectory, System.currentTimeMillis() + ".jpg");
                        try {
                            FileUtil.copy(file, saveFile);
                            TipsUtils.showTips(ImageSaveShare.this.context, "图片已成功保存至:" + saveFile.getAbsolutePath());
                            ChannelHelper.scanFile(ImageSaveShare.this.context, Uri.fromFile(saveFile));
                        } catch (Exception e) {
                            TipsUtils.showTips(ImageSaveShare.this.context, "图片保存失败");
                        }
                    }
                });
            } else {
                if (imageUrl.startsWith("file://")) {
                    String filePath = imageUrl.replaceAll("file://", "");
                    File saveDirectory = getSaveDirectory();
                    File saveFile = new File(saveDirectory, System.currentTimeMillis() + ".jpg");
                    copyFile(new File(filePath), saveFile);
                    ChannelHelper.scanFile(context, Uri.fromFile(saveFile));
                } else {
                    // Any other string is used directly as a file path.
                    File saveDirectory = getSaveDirectory();
                    File saveFile = new File(saveDirectory, System.currentTimeMillis() + ".jpg");
                    copyFile(new File(content.imageUrl), saveFile);
                    ChannelHelper.scanFile(context, Uri.fromFile(saveFile));
                    TipsUtils.showTips(context, "图片已成功保存至:" + saveFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // Covers every synchronous route, including a missing source file or an unwritable
            // target thrown from copyFile.
            Toast.makeText(context, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream, overwriting any existing
     * toFile. The nested finally blocks close the output before the input. They still close the
     * input if opening the output throws.
     */
    public void copyFile(File srcFile, File toFile) throws IOException {
        InputStream in = new FileInputStream(srcFile);
        try {
            OutputStream out = new FileOutputStream(toFile);
            try {
                byte buffer[] = new byte[1024];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Prefers an existing Photo folder on external storage, then an existing DCIM folder. If
     * neither exists, it creates Photo with mkdir, which makes only that one level.
     */
    private File getSaveDirectory() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File photoDir;
        photoDir = new File(externalStorageDirectory, "Photo");
        if (photoDir.exists() && photoDir.isDirectory()) {
            return photoDir;
        }
        File dcimDir = new File(externalStorageDirectory, "DCIM");
        if (dcimDir.exists() && dcimDir.isDirectory()) {
            return dcimDir;
        }
        if (!photoDir.exists() || !photoDir.isDirectory()) {
            photoDir.mkdir();
        }
        return photoDir;
    }
}
