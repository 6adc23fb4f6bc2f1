package cn.branonex.transfer.share.action;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.core.model.ShareContent;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.support.util.DeviceUtils;
import com.dratetia.support.util.IoUtils;
import com.dratetia.support.download.DownloadException;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListenerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class SaveImage extends ShareHandler {

    private Context context;

    public SaveImage(Context context) {
        this.context = context;
    }

    @Override
    public void execute(ShareContent shareContent) {
        // Null content or an empty image URL ends the call silently, with no toast.
        if (shareContent == null || TextUtils.isEmpty(shareContent.getImageUrl())) {
            return;
        }
        try {
            String url = shareContent.getImageUrl();
            // This is checked before the scheme, so a remote GIF URL is never downloaded here. It
            // must already be in the download cache, otherwise the user is asked to wait. A local
            // GIF is copied from its path.
            if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                File cachePath = DownloadManager.getInstance().getFile(url);
                if (cachePath == null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    cachePath = new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
                }
                if (cachePath == null) {
                    ToastUtils.show(context, "请先等待图片下载完成", Toast.LENGTH_SHORT);
                } else {
                    File saveDir = getSaveDir();
                    File saveFile = new File(saveDir, System.currentTimeMillis() + ".gif");
                    copyFile(cachePath, saveFile);
                    ToastUtils.show(context, "图片已成功保存至:" + saveFile.getAbsolutePath());
                    DeviceUtils.scanMediaFile(context, Uri.fromFile(saveFile));
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // Saving happens in the callback, so execute may return before anything is
                // written.
                DownloadManager.getInstance().download(url, new DownloadListenerAdapter() {
                    @Override
                    public void onSuccess(DownloadInfo info, File path) {
                        File saveDir = getSaveDir();
                        final File saveFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
                        // The outer try covers only the synchronous branches. If this callback
                        // runs after execute has returned, its errors must be caught here.
                        try {
                            IoUtils.copyFile(path, saveFile);
                            ToastUtils.show(context, "图片已成功保存至:" + saveFile.getAbsolutePath());
                            DeviceUtils.scanMediaFile(context, Uri.fromFile(saveFile));
                        } catch (Exception e) {
                            ToastUtils.show(context, "图片保存失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(DownloadInfo info, DownloadException exception) {
                        ToastUtils.show(context, "图片保存失败", Toast.LENGTH_SHORT);
                    }
                });
            } else if (url.startsWith("file://")) {
                url = Uri.parse(url).getPath();
                File saveDir = getSaveDir();
                File saveFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
                copyFile(new File(url), saveFile);
                DeviceUtils.scanMediaFile(context, Uri.fromFile(saveFile));
            } else {
                File saveDir = getSaveDir();
                File saveFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
                // Any other string is treated as a filesystem path. A missing file makes
                // FileInputStream throw, and the catch below turns that into the cannot-save
                // toast.
                File fromFile = new File(shareContent.getImageUrl());
                copyFile(fromFile, saveFile);
                DeviceUtils.scanMediaFile(context, Uri.fromFile(saveFile));
                ToastUtils.show(context, "图片已成功保存至:" + saveFile.getAbsolutePath(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Toast.makeText(context, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies src into toFile in 1024-byte chunks, creating or truncating toFile. The nested
     * finally blocks close the output before the input, and still close the input if opening the
     * output throws. Any IOException reaches the caller.
     */
    public void copyFile(File src, File toFile) throws IOException {
        InputStream fosfrom = new FileInputStream(src);
        try {
            OutputStream fosto = new FileOutputStream(toFile);
            try {
                byte bt[] = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) > 0) {
                    fosto.write(bt, 0, c);
                }
            } finally {
                fosto.close();
            }
        } finally {
            fosfrom.close();
        }
    }

    // 优先使用 Photo 目录，其次已存在的 DCIM 目录，否则创建 Photo 目录
    private File getSaveDir() {
        // Photo is used when it already exists as a directory, and DCIM only when Photo is absent.
        // If mkdir fails, the later FileOutputStream throws and the caller shows its failure
        // toast.
        File sdcardDir = Environment.getExternalStorageDirectory();
        File saveDir = new File(sdcardDir, "Photo");
        if (!saveDir.exists() || !saveDir.isDirectory()) {
            File dcimDir = new File(sdcardDir, "DCIM");
            if (dcimDir.exists() && dcimDir.isDirectory()) {
                saveDir = dcimDir;
            } else if (!saveDir.exists() || !saveDir.isDirectory()) {
                saveDir.mkdir();
            }
        }
        return saveDir;
    }

}
