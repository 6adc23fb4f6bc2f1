/*
 * Click handler for an entrance item. It logs the entrance title, then opens entrance.link through
 * UrlRouter with a bundle.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import cn.branonex.baojia.model.SerialInfo
import android.os.Bundle
import android.view.View
import cn.branonex.baojia.model.CarSeries
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.utils.UrlRouter

/**
 * 跳转详情点击事件
 */
internal class LinkClickListener(private val entrance: SerialInfo.EntranceItem) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", entrance.title)
        val params = Bundle()
        // The entrance's jtexts travel to the opened page under the "extra_inject_js" key.
        params.putString("extra_inject_js", entrance.jtexts)
        UrlRouter.openUrlWithBundle(v.context, entrance.link, "", params)
    }
}
