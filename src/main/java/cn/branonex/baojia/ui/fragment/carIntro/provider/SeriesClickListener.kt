/*
 * Click handler for a car series. It logs a tracking event, then starts the series compare screen
 * for that series.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.model.CarSeries
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.ui.BaojiaContainerActivity

/**
 * 车系详情点击事件
 */
internal class SeriesClickListener(private val seriesModel: CarSeries) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", "")
        // The series ID and alias name are both read from the model at click time.
        BaojiaContainerActivity.startSeriesCarCompare(v.context, seriesModel.getSerialID(), seriesModel.getAliasName())
    }
}
