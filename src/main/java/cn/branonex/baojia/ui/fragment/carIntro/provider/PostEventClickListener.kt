/*
 * Stateless click handler shared as a singleton. Each tap logs a tracking event, then posts a
 * position event with id 14200 on the default EventBus.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.event.PositionEventBuilder
import cn.branonex.baojia.analytics.EventTracker
import org.greenrobot.eventbus.EventBus

internal object PostEventClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", "")
        EventBus.getDefault().post(
                PositionEventBuilder().setEventId(14200)
                        .setParam(""))
    }
}
