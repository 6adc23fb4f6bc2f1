/*
 * Click handler for one image item: each click records the event "300_shouye_usedcar" with the
 * label 图片5 through EventTracker, then passes the item's url and the clicked view's context to
 * CommonBrowserActivity.openUrl.
 */
package cn.branonex.transfer.ui.main.widget

import android.view.View

import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventTracker
import cn.branonex.transfer.model.main.NormalImgTextModel
import cn.branonex.transfer.ui.CommonBrowserActivity

class UsedCarItemClickListener3 (private val item: NormalImgTextModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        EventTracker.onEvent(CustomApplication.getInstance(), "300_shouye_usedcar", "图片5")
        CommonBrowserActivity.openUrl(view!!.context, item.url)
    }
}
