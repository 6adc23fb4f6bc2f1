/*
 * Logs an analytics event labelled for slot 2 on each tap, then opens the banner's URL in a
 * browser activity.
 */
package cn.branonex.transfer.ui.main.widget

import android.view.View
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.model.main.NormalImgTextModel
import cn.branonex.transfer.ui.CommonBrowserActivity

internal class OperatingSlot2ClickListener(private val banner: NormalImgTextModel?) : View.OnClickListener {
    override fun onClick(view: View) {
        // Tracking uses the application instance; navigation below uses the tapped view's context.
        EventTracker.trackEvent(CustomApplication.getInstance(), "300_shouye_yunying", "运营位2")
        // A null banner makes !! throw at tap time.
        CommonBrowserActivity.openUrl(view.context, banner!!.url)
    }
}
