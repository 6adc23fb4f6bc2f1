/*
 * Click handler that opens the stored item's url in CommonBrowserActivity.
 */
package cn.branonex.transfer.ui.main

import android.view.View
import android.view.ViewGroup

import cn.branonex.transfer.model.main.NormalImgTextModel
import cn.branonex.transfer.ui.CommonBrowserActivity

internal class BrowserLinkClickListener(private val group: ViewGroup, private val item: NormalImgTextModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Context comes from the captured group, so v is ignored and may be null.
        CommonBrowserActivity.openUrl(group.context, item.url)
    }
}
