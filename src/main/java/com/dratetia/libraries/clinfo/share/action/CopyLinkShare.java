/*
 * Copies the shared content's URL to the system clipboard as plain text, then shows a short
 * confirmation toast; a null model does nothing.
 */
package com.dratetia.libraries.clinfo.share.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.dratetia.libraries.clinfo.share.core.ShareAction;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;

/**
 * 复制链接
 */
public class CopyLinkShare extends ShareAction {

    private final Context context;

    public CopyLinkShare(Context context) {
        this.context = context;
    }

    @Override
    public void execute(ShareContent model) {
        if (model == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "ClShare" and holds only the URL, never the title, content or
        // image.
        ClipData clip = ClipData.newPlainText("ClShare", model.getUrl());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
