/*
 * On click, logs a tracking event under a fixed event name with this item's text, then passes its
 * url to CommonBrowserActivity.openUrl.
 */
package cn.branonex.transfer.ui.main.widget

import android.view.View

import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.ui.CommonBrowserActivity

internal class ConditionClickListener(private val text: String, private val url: String) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.onEvent(v.context, "300_shouye_newcarscreen", text)
        CommonBrowserActivity.openUrl(v.context, url)
    }
}
