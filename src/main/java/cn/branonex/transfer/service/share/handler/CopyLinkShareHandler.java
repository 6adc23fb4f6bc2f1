/*
 * share copies the link as plain text under the label "share", shows a toast and reports success.
 * The listener field, inherited from ShareHandler, may be null and is checked before each call.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

/**
 * 复制链接: puts the shared link on the clipboard.
 */
public class CopyLinkShareHandler extends ShareHandler {

    private final Activity activity;

    public CopyLinkShareHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareContent item) {
        // A null item ends the call silently, and the listener hears neither success nor failure.
        if (item == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service, failure is reported and nothing is copied or shown.
        if (clipboard == null) {
            if (listener != null) {
                listener.onShareFailed(ShareType.TYPE_COPY_LINK);
            }
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("share", item.getLink()));
        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onShareSuccess(ShareType.TYPE_COPY_LINK);
        }
    }
}
