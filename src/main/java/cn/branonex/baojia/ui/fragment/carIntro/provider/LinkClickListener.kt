package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.os.Bundle
import android.view.View
import cn.branonex.baojia.model.BottomButtonData
import cn.branonex.baojia.tracking.EventTracker
import cn.branonex.baojia.utils.UrlRouter

/**
 * 跳转详情点击事件
 */
internal class LinkClickListener(private val entrance: BottomButtonData.CarSeriesEntrance) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", entrance.title)
        val params = Bundle()
        params.putString("extra_inject_js", entrance.jtexts)
        UrlRouter.open(v.context, entrance.link, "", params)
    }
}
