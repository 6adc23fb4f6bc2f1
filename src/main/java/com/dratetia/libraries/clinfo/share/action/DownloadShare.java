package com.dratetia.libraries.clinfo.share.action;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.clinfo.share.core.ShareAction;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;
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

/**
 * 保存图片到本地
 */
public class DownloadShare extends ShareAction {

    private Context context;

    public DownloadShare(Context context) {
        this.context = context;
    }

    @Override
    public void execute(ShareContent model) {

        // A null model or an empty image address does nothing, so every branch below can assume a
        // non-empty url.
        if (model == null || TextUtils.isEmpty(model.getImageUrl())) {
            return;
        }

        try {
            String url = model.getImageUrl();
            if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                File gifFile = DownloadManager.getInstance().getDownloadedFile(url);
                if (gifFile != null) {
                    File dir = getPictureDir();
                    File dest = new File(dir, System.currentTimeMillis() + ".gif");
                    copyFile(gifFile, dest);
                    TipsUtils.show(context, "图片已成功保存至:" + dest.getAbsolutePath());
                    ChannelHelper.scanFile(context, Uri.fromFile(dest));
                } else {
                    // Reached when the download manager holds no finished file for this address
                    // yet.
                    TipsUtils.show(context, "请先等待图片下载完成", Toast.LENGTH_SHORT);
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // 网络文件
                DownloadManager.getInstance().download(url, new DownloadListener() {
                    @Override
                    public void onSuccess(DownloadInfo downloadInfo, File file) {
                        File dir = getPictureDir();
                        // Downloaded images are always named with .jpg, whatever their real
                        // format.
                        File dest = new File(dir, System.currentTimeMillis() + ".jpg");
                        try {
                            FileUtil.copy(file, dest);
                            TipsUtils.show(context, "图片已成功保存至:" + dest.getAbsolutePath());
                            ChannelHelper.scanFile(context, Uri.fromFile(dest));
                        } catch (Exception e) {
                            TipsUtils.show(context, "图片保存失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(DownloadInfo downloadInfo, DownloadException exception) {
                        TipsUtils.show(context, "图片保存失败", Toast.LENGTH_SHORT);
                    }
                });
            } else if (url.startsWith("file://")) {
                // 本地文件
                String path = url.replaceAll("file://", "");
                File dir = getPictureDir();
                File dest = new File(dir, System.currentTimeMillis() + ".jpg");
                copyFile(new File(path), dest);
                ChannelHelper.scanFile(context, Uri.fromFile(dest));
            } else {
                // Any other address is used as a local file path as it stands.
                File dir = getPictureDir();
                File dest = new File(dir, System.currentTimeMillis() + ".jpg");
                copyFile(new File(model.getImageUrl()), dest);
                ChannelHelper.scanFile(context, Uri.fromFile(dest));
                TipsUtils.show(context, "图片已成功保存至:" + dest.getAbsolutePath(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            // Catches synchronous failures from every route, such as a missing source file or an
            // unwritable folder.
            Toast.makeText(context, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Streams the bytes in 1 KB chunks until read returns -1 at end of file; an existing
     * destination file is overwritten.
     */
    public void copyFile(File source, File destination) throws IOException {
        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(destination)) {
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        }
    }

    /**
     * Prefers an existing Photo folder, then an existing DCIM folder, and otherwise creates Photo
     * directly under external storage.
     */
    private File getPictureDir() {
        File external = Environment.getExternalStorageDirectory();
        File dir = new File(external, "Photo");
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        dir = new File(external, "DCIM");
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        dir = new File(external, "Photo");
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        dir.mkdir();
        return dir;
    }
}
