/*
 * On click of a series tile, logs the same event name the condition chips use with the tile text,
 * then opens url through CommonBrowserActivity.
 */
package cn.branonex.transfer.ui.main.widget

import android.view.View

import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.ui.CommonBrowserActivity

internal class SeriesClickListener(private val text: String, private val url: String) : View.OnClickListener {

    override fun onClick(view: View) {
        EventTracker.onEvent(view.context, "300_shouye_newcarscreen", text)
        CommonBrowserActivity.openUrl(view.context, url)
    }
}
