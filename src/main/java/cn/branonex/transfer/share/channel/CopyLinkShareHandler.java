/*
 * Copies a share item's extra text to the system clipboard and shows a short toast. A null item
 * does nothing.
 */
package cn.branonex.transfer.share.channel;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.model.ShareItem;

public class CopyLinkShareHandler extends ShareHandler {

    private Context context;

    public CopyLinkShareHandler(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareItem item) {
        if (item == null) {
            return;
        }
        // API levels 10 and below lack ClipData, so the older text-only clipboard service is used
        // there. Newer levels store a plain-text clip labelled ClShare.
        if (Build.VERSION.SDK_INT <= 10) {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(item.getExtra());
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("ClShare", item.getExtra()));
        }
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
