/*
 * Logs an analytics event on each tap, then opens the model's more URL in a browser activity.
 */
package cn.branonex.transfer.ui.main.widget

import android.view.View
import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.model.main.MainConfigModel
import cn.branonex.transfer.ui.CommonBrowserActivity

internal class MoreClickListener(private val carList: MainConfigModel?) : View.OnClickListener {
    override fun onClick(view: View) {
        EventTracker.trackEvent(view.context, "300_shouye_newcarscreen", "查看更多")
        // Needs a non-null model at tap time or !! throws; a missing more section passes null.
        CommonBrowserActivity.openUrl(view.context, carList!!.more?.url)
    }
}
