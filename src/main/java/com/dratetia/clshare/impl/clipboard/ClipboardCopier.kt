/*
 * Copies the shared content's target URL to the clipboard, using the legacy text clipboard on API
 * 10 and below and a plain-text ClipData on newer versions, then shows a short toast.
 */
package com.dratetia.clshare.impl.clipboard

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.widget.Toast
import com.dratetia.clshare.impl.ShareHandler
import com.dratetia.clshare.impl.model.ShareContent

class ClipboardCopier(private val context: Context) : ShareHandler() {

    override fun share(content: ShareContent?) {
        // Null content is ignored, so nothing is copied and no toast appears.
        content ?: return

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            @Suppress("DEPRECATION")
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
            clipboard.text = content.targetUrl
        } else {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // The label only describes the clip; the URL is the copied text.
            val clip = ClipData.newPlainText("ClShare", content.targetUrl)
            clipboard.primaryClip = clip
        }
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
