/*
 * Copies content.targetUrl to the system clipboard, choosing between the two Android clipboard
 * APIs by platform level. The toast appears only after the text is handed to the clipboard
 * manager.
 */
package com.dratetia.libraries.clcommunity.common.share.channel;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.dratetia.libraries.clcommunity.common.share.ShareChannel;
import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;

/**
 * 复制分享链接到剪切板，并显示"复制成功"toast
 */
public class ClipboardShare extends ShareChannel {

    private Context context;

    public ClipboardShare(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareContent content) {
        if (content == null) {
            return;
        }

        // API levels up to 10 only have the older text clipboard. Later levels use the
        // ClipData-based manager from android.content.
        if (Build.VERSION.SDK_INT <= 10) { /* Android 2.3 */
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip == null) {
                return;
            }
            clip.setText(content.targetUrl);
        } else {
            android.content.ClipboardManager clm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("ClShare", content.targetUrl);
            // A missing clipboard service ends the call silently with no toast, on both branches.
            if (clm == null) {
                return;
            }
            clm.setPrimaryClip(clip);
        }
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

}
