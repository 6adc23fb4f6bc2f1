/*
 * Sends links and tab badges to the host app through the AppCourierClient looked up from
 * CourierManager. Plain URLs, tools-box entries and HTML link taps all end in that client's open
 * calls. Each courier call is null-safe, so nothing happens when no client is registered.
 */
package com.dratetia.module.usedcartrader.utils

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.toolsbox.ToolsBoxModel

object LinkOpener {
    fun openUrl(context: Context, url: String?) {
        if (url != null) {
            val appCourierClient = CourierManager.getInstance().getClient(AppCourierClient::class.java)
            appCourierClient?.openUrl(context, url, "")
        }
    }

    fun openToolsBox(context: Context, item: ToolsBoxModel?) {
        if (item != null) {
            var url = item.getCmd()
            if (url != null) {
                val courier = CourierManager.getInstance().getClient(AppCourierClient::class.java)
                val extra = Bundle()
                // Strips a leading "url:" or "app:" tag so the courier receives the bare link, for
                // example "app:xyz" becomes "xyz".
                if (url.startsWith("url:")) {
                    url = url.removePrefix("url:")
                } else if (url.startsWith("app:")) {
                    url = url.removePrefix("app:")
                }
                // The script goes in under extra_inject_js only when it is non-empty; otherwise
                // the Bundle is sent empty.
                if (!TextUtils.isEmpty(item.getJtexts())) {
                    extra.putString("extra_inject_js", item.getJtexts())
                }
                courier?.openUrlWithBundle(context, url, "", extra)
            }
        }
    }

    fun setTabBadge(badgeName: String, count: Int) {
        val courier = CourierManager.getInstance().getClient(AppCourierClient::class.java)
        // Negative counts are dropped, but zero is still forwarded.
        if (count >= 0 && courier != null) {
            courier.setTabBadge(badgeName, count)
        }
    }

    fun linkifyHtml(urlText: TextView, urlString: String) {
        // Without LinkMovementMethod the TextView would not pass taps to its spans, so the clicks
        // below would never fire.
        urlText.movementMethod = LinkMovementMethod.getInstance()
        val spannable = Html.fromHtml(urlString) as Spannable
        val length = spannable.length
        // getSpans returns an array snapshot, so adding and removing spans inside the loop does
        // not disturb the iteration.
        val spans = spannable.getSpans(0, length, URLSpan::class.java) as Array<URLSpan>
        for (span in spans) {
            val url = span.url
            // The replacement keeps the same url but is drawn in a fixed color with no underline,
            // and its clicks go to openUrl.
            val clickableSpan = object : URLSpan(url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#889ED3")
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    val context = widget.context
                    openUrl(context, url)
                }
            }
            // Copies the original start, end and flags so the new span covers the same text, then
            // removes the old span so only one answers each tap.
            spannable.setSpan(clickableSpan, spannable.getSpanStart(span),
                    spannable.getSpanEnd(span), spannable.getSpanFlags(span))
            spannable.removeSpan(span)
        }
        urlText.text = spannable
    }
}
