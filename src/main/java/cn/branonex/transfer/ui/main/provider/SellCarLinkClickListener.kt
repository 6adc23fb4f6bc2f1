/*
 * Click handler that opens the stored topic model's src_url in CommonBrowserActivity.
 */
package cn.branonex.transfer.ui.main.provider

import android.view.View

import cn.branonex.transfer.ui.CommonBrowserActivity

import com.dratetia.libraries.clinfo.model.HeadTopicModel

internal class SellCarLinkClickListener(private val model: HeadTopicModel) : View.OnClickListener {
    override fun onClick(v: View) {
        // Context is taken from the clicked view, which is declared non-null here.
        CommonBrowserActivity.openUrl(v.context, model.src_url)
    }
}
