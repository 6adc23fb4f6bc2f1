/*
 * Click handler for the multimedia entry of a car series. When the multimedia inner_url is
 * present, it opens that URL with the series' jvrtexts in a bundle. Otherwise it posts a position
 * event on the default EventBus.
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
 * 多媒体点击事件
 */
internal class MultimediaClickListener(private val seriesModel: CarSeries) : View.OnClickListener {

    override fun onClick(v: View) {
        val multimedia = seriesModel.multimedia
        // A null multimedia object or an empty inner_url both fall through to the event branch.
        if (!TextUtils.isEmpty(multimedia?.inner_url)) {
            val param = Bundle()
            param.putString("extra_inject_js", seriesModel.jvrtexts)
            UrlRouter.openUrlWithBundle(v.context, seriesModel.multimedia?.inner_url, null, param)
        } else {
            // Any subscriber to position event 14200 receives param "3".
            EventBus.getDefault().post(PositionEventBuilder().setEventId(14200).setParam("3"))
        }
        // Tracking runs after either branch, so every tap is logged.
        EventTracker.track(v.context, "", "")
    }
}
