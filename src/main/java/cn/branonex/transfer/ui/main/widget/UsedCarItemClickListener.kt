package cn.branonex.transfer.ui.main.widget

import android.view.View

import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.model.main.BannerItem
import cn.branonex.transfer.ui.CommonBrowserActivity

/**
 * Records a click on the home-page used-car banner, then opens the item's url in the in-app
 * browser; the event label is "图片4".
 */
class UsedCarItemClickListener (private val item: BannerItem) : View.OnClickListener {
    override fun onClick(view: View?) {
        EventTracker.onEvent(CustomApplication.getInstance(), "300_shouye_usedcar", "图片4")
        CommonBrowserActivity.start(view!!.context, item.url)
    }
}
