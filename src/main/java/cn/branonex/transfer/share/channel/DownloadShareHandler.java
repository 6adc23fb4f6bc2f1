package cn.branonex.transfer.share.channel;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.model.ShareItem;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.common.util.ChannelHelper;
import com.dratetia.support.common.util.FileUtils;
import com.dratetia.support.download.DownloadError;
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

public class DownloadShareHandler extends ShareHandler {

    private Context context;

    public DownloadShareHandler(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareItem item) {
        // A null item or an empty url is ignored without any message.
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        try {
            String url = item.getUrl();
            // The gif test runs first and ignores case, so an http url ending in .GIF is served
            // from the cache rather than downloaded. If the file isn't cached yet, the user is
            // told to wait.
            if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                File fileGif = DownloadManager.getInstance().getDownloadedFile(url);
                if (fileGif == null) {
                    TipsUtils.show(context, "请先等待图片下载完成", 0);
                    return;
                }
                File file = getSaveDirectory();
                // The name is the millisecond clock plus .gif, so a time of 5000 gives 5000.gif.
                // The other branches always write .jpg.
                File targetFile = new File(file, System.currentTimeMillis() + ".gif");
                copyFile(fileGif, targetFile);
                TipsUtils.show(context, "图片已成功保存至:" + targetFile.getAbsolutePath());
                ChannelHelper.notifyGallery(context, Uri.fromFile(targetFile));
                return;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // The download finishes asynchronously, so failures inside it never reach the
                // outer catch. Both callbacks report through their own tips instead.
                DownloadManager.getInstance().download(url, new DownloadListener() {
                    @Override
                    public void onFailure(DownloadInfo info, DownloadError error) {
                        TipsUtils.show(context, "图片保存失败", 0);
                    }

                    @Override
                    public void onSuccess(DownloadInfo info, File file) {
                        File targetFile = getSaveDirectory();
                        File outputFile = new File(targetFile, System.currentTimeMillis() + ".jpg");
                        try {
                            FileUtils.copyFile(file, outputFile);
                            TipsUtils.show(context, "图片已成功保存至:" + outputFile.getAbsolutePath());
                            ChannelHelper.notifyGallery(context, Uri.fromFile(outputFile));
                        } catch (Exception e) {
                            TipsUtils.show(context, "图片保存失败", 0);
                        }
                    }
                });
            } else if (url.startsWith("file://")) {
                String path = url.replaceAll("file://", "");
                File file = getSaveDirectory();
                File targetFile = new File(file, System.currentTimeMillis() + ".jpg");
                copyFile(new File(path), targetFile);
                ChannelHelper.notifyGallery(context, Uri.fromFile(targetFile));
            } else {
                // Any other url is taken as a plain file path.
                File file = getSaveDirectory();
                File targetFile = new File(file, System.currentTimeMillis() + ".jpg");
                copyFile(new File(item.getUrl()), targetFile);
                ChannelHelper.notifyGallery(context, Uri.fromFile(targetFile));
                TipsUtils.show(context, "图片已成功保存至:" + targetFile.getAbsolutePath(), 0);
            }
        } catch (Exception e) {
            // This catches IO errors from the synchronous copies, such as a missing source or
            // target directory, but not failures of the asynchronous download.
            Toast.makeText(context, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Streams the whole file in 1024-byte chunks until read reports no more bytes, overwriting
     * toFile if it already exists.
     */
    public void copyFile(File fromFile, File toFile) throws IOException {
        InputStream fosfrom = new FileInputStream(fromFile);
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

    /**
     * Prefers an existing Photo folder at the root of external storage, then an existing DCIM
     * folder. If neither exists, it creates Photo and returns it whether or not mkdir succeeded.
     */
    private File getSaveDirectory() {
        // 获取sd卡的路径
        File savingRoot = Environment.getExternalStorageDirectory();
        File clFile = new File(savingRoot, "Photo");
        if (!clFile.exists() || !clFile.isDirectory()) {
            File DCIMRoot = new File(savingRoot, "DCIM");
            if (!DCIMRoot.exists() || !DCIMRoot.isDirectory()) {
                if (!clFile.exists() || !clFile.isDirectory()) {
                    clFile.mkdir();
                }
                return clFile;
            } else {
                return DCIMRoot;
            }
        } else {
            return clFile;
        }
    }
}
