/*
 * Click handler for the VR entry of a car series. It always logs first. If vrurl is non-empty, it
 * opens that URL with the series alias name and a bundle carrying jvrtexts. Otherwise it posts a
 * position event on the default EventBus.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.branonex.baojia.event.PositionEventBuilder
import cn.branonex.baojia.model.CarSeries
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.utils.UrlRouter
import org.greenrobot.eventbus.EventBus

/**
 * vr 点击事件
 */
internal class VrClickListener(private val seriesModel: CarSeries) : View.OnClickListener {

    override fun onClick(v: View) {
        // Tracking runs before the branch, so every tap is logged whichever path is taken.
        EventTracker.track(v.context, "", "")
        // TextUtils.isEmpty treats a null vrurl the same as an empty one, so both take the event
        // branch.
        if (!TextUtils.isEmpty(seriesModel.vrurl)) {
            val param = Bundle()
            param.putString("", seriesModel.jvrtexts)
            UrlRouter.openUrlWithBundle(v.context, seriesModel.vrurl, seriesModel.getAliasName(), param)
        } else {
            // Position event 14200 is posted here when there is no VR URL to open.
            EventBus.getDefault().post(PositionEventBuilder().setEventId(14200).setParam(""))
        }
    }
}
