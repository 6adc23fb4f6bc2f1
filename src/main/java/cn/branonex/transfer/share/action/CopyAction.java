/*
 * Puts the share link on the system clipboard and confirms with a short toast. The SDK check picks
 * which clipboard API to use. A null ShareContent does nothing at all, not even the toast.
 */
package cn.branonex.transfer.share.action;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.core.model.ShareContent;

/**
 * 复制
 */
public class CopyAction extends ShareHandler {
    private Context context;

    public CopyAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(ShareContent shareContent) {
        if (shareContent != null) {
            // API level 10 and below only has the text-only android.text.ClipboardManager. Newer
            // levels use the ClipData-based manager, where "ClShare" is just the clip label and
            // the link is the copied text.
            if (Build.VERSION.SDK_INT <= 10) {
                ClipboardManager clipboardManager = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(shareContent.getLink());
            } else {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("ClShare",
                        shareContent.getLink());
                clipboardManager.setPrimaryClip(clipData);
            }
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

}
