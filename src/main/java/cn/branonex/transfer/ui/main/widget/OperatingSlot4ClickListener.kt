/*
 * Logs an analytics event labelled for slot 4 on each tap, then opens the item's URL in a browser
 * activity.
 */
package cn.branonex.transfer.ui.main.widget

import android.view.View
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.model.main.NormalImgTextModel
import cn.branonex.transfer.ui.CommonBrowserActivity

internal class OperatingSlot4ClickListener(private val bannerItem: NormalImgTextModel?) : View.OnClickListener {
    override fun onClick(view: View) {
        // Tracking uses the application instance rather than the view's context.
        EventTracker.trackEvent(CustomApplication.getInstance(), "300_shouye_yunying", "运营位4")
        // The item must be non-null when tapped, or !! throws.
        CommonBrowserActivity.openUrl(view.context, bannerItem!!.url)
    }
}
