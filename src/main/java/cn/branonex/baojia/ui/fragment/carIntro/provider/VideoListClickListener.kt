/*
 * Click handler that opens the video list screen for the series' serial ID.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.model.CarSeries
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.ui.fragment.carIntro.VideoListActivity

internal class VideoListClickListener(private val seriesModel: CarSeries) : View.OnClickListener {

    override fun onClick(v: View) {
        VideoListActivity.launch(v.context, seriesModel.getSerialID())
        // Tracking runs after the launch call.
        EventTracker.track(v.context, "", "")
    }
}
